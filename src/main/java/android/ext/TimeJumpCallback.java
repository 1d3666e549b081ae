package android.ext;

/** A time jump that the check before it lets run later. */
class TimeJumpCallback implements Runnable {
    final long time;

    TimeJumpCallback(long time) {
        this.time = time;
    }

    @Override
    public void run() {
        MainService.instance.controller.jump(time);
    }
}
