/*
 * Posted by ServiceToggleListener to run after a delay; it prepares MainService, stops its
 * controller and clears the running flag, logging any failure.
 */
package android.ext;

import obfuse.NPStringFog;

class DelayedStopTask implements Runnable {

	final ServiceToggleListener owner;
	
	DelayedStopTask(ServiceToggleListener owner){
		this.owner  = owner;
	}
	

	@Override
				public void run(){
					// stop again and leave the running state
					try{
						MainService service = MainService.instance;
						service.prepare();
						service.controller.stop();
						service.setRunning(false);
					}catch(Throwable e){
						DebugLog.warning(NPStringFog.decode(""), e);
					}
				}
				

}
