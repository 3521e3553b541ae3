/* Stand-in for the Hyphenate IM SDK's EMImageMessageBody: the image file of an image message. */
package com.hyphenate.chat;

import java.io.File;

public class EMImageMessageBody extends EMMessageBody {

	private final String localUrl;

	public EMImageMessageBody(File imageFile) {
		localUrl = imageFile.getAbsolutePath();
	}

	public String getLocalUrl() {
		return localUrl;
	}
}
