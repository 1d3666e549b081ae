/*
 * Dialog click handler that prepares MainService, marks it running and starts its controller,
 * queuing a delayed stop (8 s) and start (300 ms); on failure it logs and stops the controller.
 */
package android.ext;

import android.content.DialogInterface;

import obfuse.NPStringFog;

class ServiceToggleListener implements DialogInterface.OnClickListener {
	@Override
	public void onClick(DialogInterface dialog, int which){





		final MainService service = MainService.instance;

		try{
			// The stop task is queued before starting, so it still fires if start throws.
			service.prepare();

			// stop again after the delay
			MainHandler.getHandler().postDelayed(new DelayedStopTask   (this), 8000L);
			// start the thing
			service.setRunning(true);
			service.controller.start();
			MainHandler.getHandler().postDelayed(new DelayedStartTask(this), 300L);
		}catch(Throwable e){
			DebugLog.warning(NPStringFog.decode(""), e);
			try{
				service.controller.stop();
			}catch(Throwable e2){

				DebugLog.warning(NPStringFog.decode(""), e2);
			}
		}
	}

}
