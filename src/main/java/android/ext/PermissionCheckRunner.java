package android.ext;

/** Runs the overlay permission check off the main thread (it reads a command's output). */
class PermissionCheckRunner implements Runnable
{
	final PermissionChecker owner;

	PermissionCheckRunner(PermissionChecker permissionChecker)
	{
		this.owner = permissionChecker;
	}

	public void run()
	{
		owner.run();
	}
}
