/*
 * Supplies this app's document info to the shared AbsDocumentProvider: its package name, its icon
 * resource and a fixed int array of suffix entries.
 */
package com.jalvilix.gstomper;

import com.jalvilix.gstompercommon.AbsDocumentProvider;

import unnamed.DocumentConstants;

public class GstDocumentProvider extends AbsDocumentProvider {

	@Override
	public DocumentInfo getDocumentInfo() {
		DocumentInfo info = new DocumentInfo();
		info.APP_PACKAGE_NAME = "com.jalvilix.gstomper";
		info.APP_ICON_RES = DocumentConstants.ICON_RES;
		info.APP_DOC_SUFFIX = new int[] {
				0,
				1,
				2,
				3,
				5,
				8,
				14
		};
		return info;
	}

}
