package com.dalraren.webseeker.common;

/**
 * Timeout timer. Helper class for PageCrawler.
 */
class TimeoutTimer extends Thread
{
  /**
   * Timeout interval, sec.
   */
  int timeoutSeconds;

  /**
   * Cancel command received?
   */
  private volatile boolean stopped;

  /**
   * Page crawler instance using this timer.
   */
  private final PageCrawler owner;

  /**
   * Is timed out?
   */
  volatile boolean timedOut;

  /**
   * Seconds remaining.
   */
  private int secondsLeft;

  /**
   * Creates new instance.
   */
  public TimeoutTimer(PageCrawler owner, int timeoutSeconds)
  {
    super();
    this.owner = owner;
    this.timeoutSeconds = timeoutSeconds;
  }

  public boolean isTimedOut()
  {
    return timedOut;
  }

  /*
   * Run method.
   */
  public void run()
  {
    secondsLeft = timeoutSeconds;
    while (!stopped)
    {
      try
      {
        Thread.sleep(1000);
      }
      catch (Exception e)
      {
        ;
      }
      if (stopped) break;
      secondsLeft--;
      if (secondsLeft < 1)
      {
        timedOut = true;
        stopped = true;
      }
    }
  }

  /**
   * Cancels the timer.
   */
  public void cancel()
  {
    stopped = true;
  }
}
