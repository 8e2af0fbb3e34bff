/*
 * Timer task whose every run calls onTimer on the HelpCanvas passed to its constructor.
 */
package app;

import java.util.TimerTask;

final class RefreshTask extends TimerTask {
    public RefreshTask(HelpCanvas host) {
        screen = host;
    }

    public final void run() {
        screen.onTimer();
    }

    private HelpCanvas screen;
}
