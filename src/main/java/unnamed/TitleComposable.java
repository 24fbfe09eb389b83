/*
 * Returns the title of the held RemoteAction as a String when invoked with a composer argument.
 */
package unnamed;

import android.app.RemoteAction;

public final class TitleComposable implements l21 {

	public final RemoteAction remoteAction;

	public TitleComposable(RemoteAction remoteAction) {
		this.remoteAction = remoteAction;
	}

	@Override
	public final Object h(Object composerArg, Object changed) {
		g31 composer = (g31) composerArg;
		// Read the action title inside its own group
		composer.V(-1376593684);
		// getTitle gives a CharSequence, so toString turns it into the String that is returned.
		String title = remoteAction.getTitle().toString();
		composer.p(false);
		return title;
	}

}
