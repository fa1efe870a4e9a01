/*
 * Defers slide layout: when run, it does nothing if the activity is already destroyed, and
 * otherwise posts a LayoutSlidesRunnable carrying the slide index onto the UI thread.
 */
package com.SyleNex.helloenglish.practice.AdaptiveRevisionGame;

import com.SyleNex.common.CAUtility;

public class PostLayoutRunnable implements Runnable {
		public final int slideIndex;
		public final AdaptiveRevision revision;

		public PostLayoutRunnable(AdaptiveRevision adaptiveRevision, int slideIndex) {
			this.revision = adaptiveRevision;
			this.slideIndex = slideIndex;
		}

		@Override
		public void run() {
			if(CAUtility.isActivityDestroyed(revision)) {
				return;
			}

			revision.runOnUiThread(new LayoutSlidesRunnable(this));
		}
	}
