/*
 * Text view with a white label that traces input arriving at it. Each touch, generic motion,
 * pointer, focused, key and trackball entry point logs the label and the event through
 * DebugLog.verbose, then returns the superclass result unchanged, so behaviour matches a plain
 * TextView. Registering itself as its own touch listener adds one more log point without consuming
 * touches.
 */
package android.ext;

import android.content.Context;
import android.fix.TextView;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import obfuse.NPStringFog;

class NumberButton extends TextView implements View.OnTouchListener {
	String label;
	int windowType;
	int windowFlags;

	public NumberButton(Context context, String label, int windowType, int windowFlags) {
		super(context);
		this.label = label;
		this.windowType = windowType;
		this.windowFlags = windowFlags;

		// Opaque white; the view sets no background here.
		setTextColor(Color.rgb(0xff, 0xff, 0xff));
		setText(label);
		// Being its own listener means onTouch runs inside dispatchTouchEvent, before
		// onTouchEvent, for each touch delivered to this view.
		setOnTouchListener(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// The RuntimeException is only created, never thrown. It gives the log entry a stack trace
		// showing which path delivered the event, and the label tells several buttons apart.
		DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(label).append(NPStringFog.decode("")).append(ev).toString(), new RuntimeException());
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(label).append(NPStringFog.decode("")).append(event).toString(), new RuntimeException());
		// Returning false leaves the touch unconsumed, so dispatch goes on to onTouchEvent and
		// normal click handling. A single touch therefore logs three times: dispatch, listener,
		// handler.
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(label).append(NPStringFog.decode("")).append(ev).toString(), new RuntimeException());
		return super.onTouchEvent(ev);
	}

	@Override
	public boolean dispatchGenericMotionEvent(MotionEvent event) {
		DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(label).append(NPStringFog.decode("")).append(event).toString(), new RuntimeException());
		// The framework may route this event on to the pointer or focused override below and then
		// to onGenericMotionEvent, so one event can appear several times in the log.
		return super.dispatchGenericMotionEvent(event);
	}

	@Override
	protected boolean dispatchGenericPointerEvent(MotionEvent event) {
		DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(label).append(NPStringFog.decode("")).append(event).toString(), new RuntimeException());
		return super.dispatchGenericPointerEvent(event);
	}

	@Override
	protected boolean dispatchGenericFocusedEvent(MotionEvent event) {
		DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(label).append(NPStringFog.decode("")).append(event).toString(), new RuntimeException());
		return super.dispatchGenericFocusedEvent(event);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(label).append(NPStringFog.decode("")).append(event).toString(), new RuntimeException());
		return super.onGenericMotionEvent(event);
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(label).append(NPStringFog.decode("")).append(event).toString(), new RuntimeException());
		return super.dispatchKeyEvent(event);
	}

	@Override
	public boolean dispatchTrackballEvent(MotionEvent event) {
		DebugLog.verbose(new StringBuilder(NPStringFog.decode("")).append(label).append(NPStringFog.decode("")).append(event).toString(), new RuntimeException());
		return super.dispatchTrackballEvent(event);
	}
}
