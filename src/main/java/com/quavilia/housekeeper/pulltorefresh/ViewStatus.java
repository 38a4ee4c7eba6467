/*
 * Four int constants, 0 to 3, for content, loading, empty and error, plus a source-retained
 * annotation with no members.
 */
package com.quavilia.housekeeper.pulltorefresh;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

interface ViewStatus {
	
	int CONTENT_STATUS = 0;
	
	int LOADING_STATUS = 1;
	
	int EMPTY_STATUS = 2;
	
	int ERROR_STATUS = 3;
	
	@Retention(RetentionPolicy.SOURCE)
	@interface VIEW_STATUS {
		
	}
}
