/*
 * Parses an inline XML string and checks that only the tag named by the second argument fills the
 * VideoDetail.
 */
package com.tortemex.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailXmlParserTest {

	@Test
	public void readsTheItemAttributesAndIgnoresOtherTags() {
		// The channel tag comes first with its own Guid. The expected "g-01" shows that only the
		// "item" tag is read.
		VideoDetail detail = VideoDetailXmlParser.parseVideoDetail("<videos><channel Guid=\"other\" Name=\"Channel\"/>"
				+ "<item Guid=\"g-01\" Name=\"Harbour\" VideoPlayUrl=\"http://media.video-host.example/g01.mp4\"/></videos>", "item");

		assertEquals("g-01", detail.getGuid());
		assertEquals("Harbour", detail.getTitle());
		// VideoPlayUrl fills the high level only, so the mid level stays null.
		assertEquals("http://media.video-host.example/g01.mp4", detail.getSLevelHigh());
		assertNull(detail.getSLevelMid());
		// toString lists every field in this order and prints unset ones as the quoted text
		// 'null'.
		assertEquals("VideoDetail{guid='g-01', categoryId='null', title='Harbour', keywords='null', desc='null', pic='null', "
				+ "duration='null', chid='null', sp='null', publishDate='null', sLevelHigh='http://media.video-host.example/g01.mp4', "
				+ "sLevelMid='null', sLevelLow='null'}", detail.toString());
	}
}
