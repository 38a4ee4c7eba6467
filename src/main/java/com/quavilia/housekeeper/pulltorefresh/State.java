/*
 * Two int constants, 10 and 11, plus a source-retained annotation with no members.
 */
package com.quavilia.housekeeper.pulltorefresh;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

interface State {
	
	int REFRESH = 10;
	
	int LOAD_MORE = 11;

	@Retention(RetentionPolicy.SOURCE)
	@interface REFRESH_STATE {

	}
}
