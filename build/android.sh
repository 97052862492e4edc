#!/usr/bin/env bash
# Run by Maven at generate-sources (pom.xml). Unpacks the AAR libraries' classes into target/classes
# and runs Debian's aapt: R.java for the app and its libraries, and the resource package that
# Robolectric loads (named in test_config.properties).
set -eu
T=target
rm -rf $T/aar/res $T/generated-sources/r; mkdir -p $T/classes $T/test-classes/com/android/tools $T/generated-sources/r $T/aar/res
res=(-S src/main/res); pkgs=()
unpack() { unzip -p "$1" classes.jar > $T/aar/classes.jar; unzip -qo $T/aar/classes.jar -d "$2" -x 'META-INF/*' || [ $? = 11 ]; }
for aar in $T/aar/main/*.aar; do
  n=$(basename "$aar" .aar)
  unpack "$aar" $T/classes
  pkgs+=($(unzip -p "$aar" AndroidManifest.xml | grep -o 'package="[^"]*"' | cut -d'"' -f2))
  if [ -n "$(unzip -Z1 "$aar" 'res/*/*' 2>/dev/null)" ]; then unzip -qo "$aar" 'res/*' -d $T/aar/res/$n; res+=(-S $T/aar/res/$n/res); fi
done
for aar in $T/aar/test/*.aar; do unpack "$aar" $T/test-classes; done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay --extra-packages "$extra" -J $T/generated-sources/r -M src/main/AndroidManifest.xml "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=$(grep -o 'package="[^"]*"' src/main/AndroidManifest.xml | cut -d'"' -f2)
P
