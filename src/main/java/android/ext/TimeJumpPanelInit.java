package android.ext;

import android.widget.Button;

import app.crypto.NPFog;

class TimeJumpPanelInit implements Runnable
{
	TimeJumpPanelInit(TimeJumpPanel owner)
	{
		this.owner = owner;
	}

	public void run()
	{
		owner.setButton = (Button)owner.findViewById(NPFog.d(2131231359));
		owner.inputButton = (Button)owner.findViewById(NPFog.d(2131231358));
		owner.setButton.setOnClickListener(owner);
		owner.inputButton.setOnClickListener(owner);

		owner.refresh();

		HotPoint hotPoint = MainService.instance.hotPoint;
		owner.setLayoutAlpha(hotPoint.getLayoutAlpha());
		owner.setMinSize(hotPoint.getSizePx());
	}

	final TimeJumpPanel owner;
}
