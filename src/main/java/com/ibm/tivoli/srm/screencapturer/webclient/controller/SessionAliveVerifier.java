/*
 * Runs without end on its own thread, waking every minute to have WebClientSessionMapper drop
 * stored sessions that are no longer connected or valid.
 */
package com.ibm.tivoli.srm.screencapturer.webclient.controller;

/**
 * SessionAliveVerifier class
 */
class SessionAliveVerifier implements Runnable {
    /* default 60 seconds between each clean up */
    private static final long INTERVAL = 60000L;

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        synchronized (this) {
            while (true) {
                try {
                    // wait needs the monitor taken by the synchronized block.
                    wait(INTERVAL);
                    WebClientSessionMapper.clean();
                }
                catch (InterruptedException e) {
                    e.printStackTrace();
                    // Restores the interrupt flag, then returns so the thread ends.
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
