/*
 * Helpers that run a blocking action to completion despite interrupts and then restore the
 * caller's interrupt flag.
 */
package com.renvavan.mediaplayer.screencapture.screenrecord;

public class UninterruptibleJoin {
    /**
     * Blocks until the given thread has terminated, however often the caller is interrupted
     * meanwhile.
     */
    public static void joinUninterruptibly(final Thread thread) {
        runUninterruptibly(new InterruptibleAction() {
            @Override
            public void runInterruptibly() throws InterruptedException {
                thread.join();
            }
        });
    }

    /**
     * Retries the action after each InterruptedException until it returns normally; interrupts are
     * remembered, not lost, while other exceptions propagate at once.
     */
    public static void runUninterruptibly(InterruptibleAction action) {
        boolean interrupted = false;
        while (true) {
            try {
                action.runInterruptibly();
                break;
            } catch (InterruptedException e) {
                interrupted = true;
            }
        }
        if (interrupted) {
            // Restore the interrupted status
            Thread.currentThread().interrupt();
        }
    }

    public static interface InterruptibleAction {
        void runInterruptibly() throws InterruptedException;
    }
}
