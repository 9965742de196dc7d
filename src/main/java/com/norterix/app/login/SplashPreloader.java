package com.norterix.app.login;

/**
 * Background countdown of the start-ad screen: once a second it sends the seconds left (2, then 1)
 * to a StartADHandler, which updates the skip button. Stops when the screen is finishing.
 */
class SplashPreloader implements Runnable {
    private static final int SECONDS = 3;

    private final UIStartAD startAD;
    private final StartADHandler handler;

    /**
     * Must be created on the main thread: the handler binds to its looper.
     */
    SplashPreloader(UIStartAD startAD) {
        this.startAD = startAD;
        this.handler = new StartADHandler(startAD);
    }

    @Override
    public void run() {
        for (int left = SECONDS - 1; left > 0; left--) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                return;
            }
            if (startAD.isFinishing()) {
                return;
            }
            handler.sendEmptyMessage(left);
        }
    }
}
