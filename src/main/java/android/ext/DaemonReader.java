package android.ext;

import java.io.IOException;

import obfuse.NPStringFog;

/** Reads the daemon's frames until its output ends and hands each to the {@link Controller}. */
class DaemonReader implements Runnable {
    private final Controller owner;
    private final InOut link;
    private final Object session;

    DaemonReader(Controller owner, InOut link, Object session) {
        this.owner = owner;
        this.link = link;
        this.session = session;
    }

    @Override
    public void run() {
        try {
            while (true) {
                byte[] frame = link.readFrame();
                // a broken frame is left: the next one starts at the next start mark
                if (frame != null) {
                    try {
                        owner.onFrame(frame);
                    } catch (RuntimeException e) {
                        DebugLog.warning(NPStringFog.decode(""), e);
                    }
                }
            }
        } catch (IOException e) {
            DebugLog.verbose(e);
        }
        owner.onEnd(session);
    }
}
