/*
 * Drives the app's video screens over stub files written into the camera folder by clip. The
 * composite test expects only the AlteNor-prefixed clip to be listed. It then taps the first row
 * of the athlete list and the impact list to reach CompositeVideo. There it checks the caption,
 * that the 3D chart fragment is showing, and the player's path. The stored-video test checks that
 * Play Video loads the fixed file name and starts playing it.
 */
package com.altenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.VideoView;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowVideoView;

/** A game video beside an impact's 3D chart and a stored video, on files in the camera folder. */
@RunWith(AppTestRunner.class)
public class VideoTest {

	@Test
	public void compositeVideoPlaysTheClipBesideTheChosenImpactsChart() throws Exception {
		BT_activity_host host = NeuroTest.athletes();
		String name = "AlteNorVideo_20140912_193005123.mp4";
		clip(name);
		// This clip has a different prefix and must not be listed, which the count of 1 below
		// checks.
		clip("OtherVideo_20140912_193005123.mp4");

		BT_fragment videos = AppDriver.openFromHome(host, "Composite Video Review");
		ListView list = (ListView) videos.getView().findViewById(R.id.listView);
		assertEquals(1, list.getAdapter().getCount());
		// The expected date is parsed from the file name's timestamp with the same pattern and
		// rendered by Date.toString. It therefore follows the test machine's default time zone as
		// the app's text does.
		String date = new SimpleDateFormat("yyyyMMdd_HHmmssSSS").parse("20140912_193005123").toString();
		assertEquals("AlteNor Composite Video | " + date + "\n", AppDriver.texts(list.getAdapter().getView(0, null, list)));
		NeuroTest.tapRow(videos, 0);
		BT_fragment athletes = AppDriver.screen(host);
		assertTrue(athletes instanceof BT_screen_compositeVideoAthleteListSimple);
		// Only the first row is taken here, so the caption below checks the athlete serial by its
		// prefix alone.
		NeuroTest.tapRow(athletes, 0);
		BT_fragment impacts = AppDriver.screen(host);
		assertTrue(impacts instanceof BT_screen_compositeVideoImpactsListSimple);
		NeuroTest.tapRow(impacts, 0);

		BT_fragment composite = AppDriver.screen(host);
		assertTrue(composite instanceof CompositeVideo);
		String shown = AppDriver.texts(composite.getView());
		assertTrue(shown, shown.startsWith("Playing Video Clip " + name + "\nAthlete SN 50006"));
		assertTrue(shown.contains(" | Impact Date: "));
		// The chart is a separate fragment on the host, not part of the composite view, so it is
		// looked up through the fragment manager.
		assertTrue(shown(Athlete_vector3DFragment.class, host));
		VideoView player = (VideoView) composite.getView().findViewById(R.id.imageVideoView);
		// Both paths are made absolute, so a differently built path to the same file still
		// matches.
		assertEquals(new File(altenor_appDelegate.getAppDelegate().getCameraFileLocation(), name).getAbsolutePath(), new File(shadowOf(player).getVideoPath()).getAbsolutePath());
	}

	@Test
	public void storedVideoPlaysFromTheCameraFolder() throws Exception {
		BT_activity_host host = AppDriver.home();
		clip("AlteNorVideo.mp4");
		BT_fragment player = AppDriver.openFromHome(host, "Play Video");
		assertTrue(player instanceof VideoViewDemo);
		VideoView view = (VideoView) player.getView().findViewById(R.id.surface_view);
		assertEquals(new File(altenor_appDelegate.getAppDelegate().getCameraFileLocation(), "AlteNorVideo.mp4").getAbsolutePath(), new File(shadowOf(view).getVideoPath()).getAbsolutePath());
		// START shows that playback was begun, not just that the path was set.
		assertEquals(ShadowVideoView.START, shadowOf(view).getCurrentVideoState());
	}

	/**
	 * Creates the camera folder if needed and writes a few header bytes, replacing any file of
	 * that name.
	 */
	static void clip(String name) throws Exception {
		File file = new File(altenor_appDelegate.getAppDelegate().getCameraFileLocation(), name);
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		out.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		out.close();
	}

	/** Whether a fragment of this type is showing its view. */
	static boolean shown(Class<?> type, BT_activity_host host) {
		for (android.app.Fragment fragment : host.getFragmentManager().getFragments()) {
			// A fragment that has no view doesn't count as showing.
			if (type.isInstance(fragment) && fragment.getView() != null) {
				return true;
			}
		}
		return false;
	}
}
