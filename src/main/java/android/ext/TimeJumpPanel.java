package android.ext;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/** The floating time-jump panel beside the hot point: one button jumps again by the last time, the other opens the time-jump dialog. */
public class TimeJumpPanel extends FloatPanel implements View.OnClickListener {
    Button setButton;
    Button inputButton;

    public TimeJumpPanel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        new TimeJumpPanelInit(this).run();
    }

    /** Shows the last jump on its button. */
    public void refresh() {
        setButton.setText(Tools.formatNumber(Config.timeJumpMs / 1000d));
    }

    void setLayoutAlpha(float alpha) {
        setAlpha(alpha);
    }

    void setMinSize(int size) {
        setMinimumWidth(size);
        setMinimumHeight(size);
    }

    @Override
    public void onClick(View view) {
        if (view == setButton) {
            TimeJumpButton.applyTimeJump(Config.timeJumpMs * 1000000L);
        } else {
            new TimeJumpDialog(TimeJumpButton.instance).onClick((View) null);
        }
    }
}
