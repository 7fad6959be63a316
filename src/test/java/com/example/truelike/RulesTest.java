/*
 * Each test pins a behaviour through fixed inputs: reply XML strings given to ParseXml, card paths
 * given to Commend.kindOf, and fetches through HttpUtils made before and after startCamera.
 */
package com.example.truelike;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.example.truelike.util.Commend;
import com.example.truelike.util.HttpUtils;
import com.example.truelike.util.WiFiUtil;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import x1.Studio.Xml.ParseXml;

/** Reading the camera's replies, sorting and fetching its files. */
public class RulesTest extends AppTest {

	@Test
	public void repliesReadValueBeforeStatusAndMinusOneWhenUnreadable() {
		ParseXml p = new ParseXml();
		// Value wins over Status, so Status 0 with Value 2 yields 2.
		assertEquals(2, p.readStringXmlOut("<Function><Cmd>2017</Cmd><Status>0</Status><Value>2</Value></Function>"));
		// With no Value, the Status number itself comes back.
		assertEquals(-33, p.readStringXmlOut("<Function><Cmd>3020</Cmd><Status>-33</Status></Function>"));
		assertEquals("ZXKJ518", p.readStringXmlOutString("<Function><Status>0</Status><Value>ZXKJ518</Value></Function>"));
		assertEquals(-1, p.readStringXmlOut(null));
		// A Value that is not a number yields -1 from the int reader, even though Status is 0.
		assertEquals(-1, p.readStringXmlOut("<Function><Status>0</Status><Value>ZXKJ518</Value></Function>"));
		assertEquals(-1, p.readStringXmlOut("<Function><Status>1"));
		assertNull(p.readStringXmlOutString("HTTP error"));
		ArrayList<String[]> files = p.readFileList(
				"<LIST><File><NAME>A.MOV</NAME><FPATH>/MOVIE/A.MOV</FPATH></File><File><NAME>B.JPG</NAME></File></LIST>");
		assertEquals(2, files.size());
		assertEquals("/MOVIE/A.MOV", files.get(0)[1]);
		// A File entry without FPATH gets an empty string in slot 1.
		assertEquals("", files.get(1)[1]);
	}

	@Test
	public void cardFilesGoToTheFolderOfTheirKind() {
		// Locked wins over image: this path ends in .JPG but sits under EMR, with backslashes.
		assertEquals(Commend.LOCKED, Commend.kindOf("A:\\CARDV\\EMR\\E1.JPG"));
		assertEquals(Commend.IMAGE, Commend.kindOf("/PHOTO/b.jpg"));
		assertEquals(Commend.VIDEO, Commend.kindOf("/MOVIE/A.MOV"));
	}

	@Test
	public void failedFetchesLeaveThePhoneFilesAsTheyWere() throws Exception {
		// No camera is running yet, so the list request yields null.
		assertNull(HttpUtils.submitGetData(HttpUtils.FileList));
		startCamera("MOVIE/A.MOV");
		File phone = folder.newFolder("video"), target = new File(phone, "B.MOV");
		// Only A.MOV is on the card, so fetching B.MOV fails and no file is made.
		assertFalse(HttpUtils.download("/MOVIE/B.MOV", target));
		assertArrayEquals(new String[0], phone.list());
		// A file already there must keep its bytes after a failed download.
		Files.write(target.toPath(), "old".getBytes("UTF-8"));
		assertFalse(HttpUtils.download("/MOVIE/B.MOV", target));
		assertArrayEquals(new String[] { "B.MOV" }, phone.list());
		assertEquals("old", new String(Files.readAllBytes(target.toPath()), "UTF-8"));
		assertEquals("", WiFiUtil.getConnectedSSID(RuntimeEnvironment.getApplication()));
	}
}
