/*
 * Keeps one shared timing object with three separate counters. A background thread started by
 * start() sends a message each second, and the Handler adds one to recLen. Timing, a
 * CountDownTimer, writes the remaining milliseconds to time and can show minutes:seconds on a
 * TextView. The Activity overloads run a java.util.Timer whose tasks update time2 on the UI
 * thread, showing hh:mm:ss counting up or counting down from otherTime. A new start of either kind
 * cancels the earlier one of that kind, and stop() cancels both and returns time2.
 */
package com.dalrivik.tygerjoyspell.util;

import android.app.Activity;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.widget.TextView;

import com.dalrivik.tygerjoyspell.challenge.ChallengeActivity;

import java.util.Timer;
import java.util.TimerTask;

public class TimeCount {
	  /**
	   * Seconds added by the start() thread, one for each what=1 message the Handler receives.
	   */
	  public long recLen =0;    //计时累计
	  /**
	   * Milliseconds left on the current Timing, written on each tick and set back to 0 when it
	   * finishes.
	   */
	  public long  time = 0;
	  /**
	   * Seconds ticked by the Timer tasks; each Activity start resets it to 0, and stop() returns
	   * it.
	   */
	  public long  time2 = 0;
	private long otherTime;
	private static  TimeCount instance=null;
	private Timer timer;
	private Timing timing;
	  public  long getRecLen() {
		return recLen;
	}
	public void setRecLen(long  recLen) {
		this.recLen = recLen;
	}

	public  long getTime() {
		return time;
	}
	public void setTime( long time) {
		this.time = time;
	}

   public static TimeCount getInstance(){
		if(instance==null){
       	 instance=new TimeCount();
		}
   	return instance; 		 
   }

   /**
    * The no-argument Handler binds to the looper of the thread that builds this instance, so
    * recLen changes on that thread; messages other than what=1 change nothing.
    */
   final Handler handler = new Handler(){ 
       public void handleMessage(Message msg) { 
           switch (msg.what) { 
              case 1: 
                  recLen++; 
                  setRecLen(recLen);
                  break;     
           } 
           super.handleMessage(msg); 
       } 
   };     

   class Timing extends CountDownTimer{	   
	   
	   public TextView checking;
	   public Timing(long millisInFuture,long countDownInterval){
		   super(millisInFuture,countDownInterval);
	   }
	   public Timing(long millisInFuture,long countDownInterval,TextView checking){
		   super(millisInFuture,countDownInterval);
		   this.checking=checking;
	   }
	   @Override
	  public void onFinish() {
		   // Makes the label clickable again once the countdown ends; it stays unclickable while
		   // ticks arrive.
		   if(checking!=null){
		  	 checking.setClickable(true);
		  	 checking.setText("还有00:00:00");
		   }

		   setTime(0);
	  }

	  @Override
	   public void onTick(long millisUntilFinished) {
		 if(checking!=null){
		  	 checking.setClickable(false);
		  	 // Minutes are not wrapped at 60 and only values under 10 get a leading zero. Example:
		  	 // 65000 ms gives 65000/1000/60 = 1 and 65 % 60 = 5, so the label ends in "01:05".
		  	 checking.setText("还有"+(millisUntilFinished/1000/60<10?"0"+millisUntilFinished/1000/60:millisUntilFinished/1000/60)+":"+(millisUntilFinished/1000%60<10?"0"+millisUntilFinished/1000%60:millisUntilFinished/1000%60));
		  }
		   setTime(millisUntilFinished);
	  }
   }
  /**
   * Cancels any earlier Timing before starting a new one, so two countdowns never write time at
   * the same moment.
   */
  public void start(long millisInFuture,long countDownInterval,TextView checking){
	  if (timing != null)
		  timing.cancel();
	  timing = new Timing(millisInFuture, countDownInterval,checking);
	  timing.start();

  }
  public void start(long millisInFuture,long countDownInterval){
	  if (timing != null)
		  timing.cancel();
	  timing = new Timing(millisInFuture, countDownInterval);
	  timing.start();

  }
   public void start(){
        new Thread(new MyThread()).start(); 
   }
   
   public class MyThread implements Runnable{     
       public void run() {   
           // Sends what=1 once per second. The Handler does the increment on its own thread. The
           // thread ends once clear() has dropped this instance.
           while(instance == TimeCount.this){ 
               try{ 
                   Thread.sleep(1000);  
                   Message message = new Message(); 
                   message.what = 1; 
                   handler.sendMessage(message); 
               }catch(Exception e){ 
              	 
               } 
           } 
       } 
   }  

  /**
   * Drops the static reference, which also ends the counting thread of start(). Timers already
   * started keep running. The next getInstance() builds a new object with zeroed counters.
   */
  public void clear(){
	  if(instance!=null){
           instance=null;
  	 }
  }

	/**
	 * 正计时
	 *
	 */
	public void start(final Activity activity, final TextView checking) {
		if (timer != null)
			timer.cancel();
		timer = new Timer();
		time2=0;
		// Delay 0 and period 1000 ms: the first task runs at once, so the label shows 00:00:01
		// right away. Example: time2 = 3725 gives 3725/3600 = 1, 3725/60 % 60 = 2 and 3725 % 60 =
		// 5, so "01:02:05".
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						time2+=1;
						checking.setText((time2 / 3600 < 10 ? "0" + time2 / 3600 : time2 / 3600) + ":"
								+ (time2 / 60 % 60 < 10 ? "0" + time2 / 60 % 60 : time2 / 60 % 60) + ":"
								+ (time2 % 60 < 10 ? "0" + time2 % 60 : time2 % 60));
					}
				});

			}
		}, 0, 1000);
	}
	/**
	 * 倒计时
	 *
	 */
	public void start(final Activity activity, final TextView checking,int otherTime,  final ChallengeActivity.TimeCallback callBack) {
		if (timer != null)
			timer.cancel();
		// The task cancels this local Timer rather than the field, so it still stops its own Timer
		// if a later start() has replaced timer.
		final Timer countdown = new Timer();
		timer = countdown;
		time2=0;
		// Kept in a field so the UI-thread task can read the target through TimeCount.this.
		this.otherTime=otherTime;
		timer.scheduleAtFixedRate(new TimerTask() {
			@Override
			public void run() {

				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						time2+=1;
						// Example: otherTime = 3 shows 00:00:02, 00:00:01 and 00:00:00 on the
						// first three ticks; the fourth gives -1, which shows the end text, calls
						// callBack.stop() and cancels the Timer.
						long  time=TimeCount.this.otherTime-time2;
						if (time>=0){
							checking.setText((time / 3600 < 10 ? "0" + time / 3600 : time / 3600) + ":"
									+ (time / 60 % 60 < 10 ? "0" + time / 60 % 60 : time / 60 % 60) + ":"
									+ (time % 60 < 10 ? "0" + time % 60 : time % 60));
						}else{
							checking.setText("还有:00:00");
							callBack.stop();
							countdown.cancel();
						}

					}
				});
			}
		}, 0, 1000);
	}
	/**
	 * 计时结束
	 */
	public long stop() {
		// Cancels both timer kinds but leaves the start() counting thread running; the return
		// value is the seconds counted since the last Activity start.
		if (timer != null)
			timer.cancel();
		if (timing != null)
			timing.cancel();

		return time2;
	}

}
