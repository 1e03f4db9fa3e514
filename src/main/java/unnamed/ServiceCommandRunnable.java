/*
 * Runnable that acts on one int command: 1 stops the call service through MainActivity.endCall,
 * and any other value does nothing.
 */
package unnamed;

import uz.zuhrstar.zuhr.MainActivity;

public final class ServiceCommandRunnable implements Runnable {

    public final int command;

    public ServiceCommandRunnable(int command) {
        this.command = command;
    }

    @Override
    public final void run() {
        if (command == 1) {
            MainActivity.endCall();
        }
    }
}
