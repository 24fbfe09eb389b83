/*
 * Returns the title of the held RemoteAction as a String when invoked with a composer argument.
 */
package unnamed;

import android.app.RemoteAction;

import kotlin.jvm.functions.Function2;

public final class TitleComposable implements Function2<Object, Object, Object> {

	public final RemoteAction remoteAction;

	public TitleComposable(RemoteAction remoteAction) {
		this.remoteAction = remoteAction;
	}

	@Override
	public final Object invoke(Object composerArg, Object changed) {
		BaseComposer composer = (BaseComposer) composerArg;
		// Read the action title inside its own group
		composer.startReplaceGroup(-1376593684);
		// getTitle gives a CharSequence, so toString turns it into the String that is returned.
		String title = remoteAction.getTitle().toString();
		composer.endGroup(false);
		return title;
	}

}
