// Stand-in for the Baidu Map SDK (com.baidu.mapapi.search.core.SearchResult): the base of search
// answers, with their error state.
package com.baidu.mapapi.search.core;

public class SearchResult {

	public enum ERRORNO {
		NO_ERROR, RESULT_NOT_FOUND
	}

	public ERRORNO error = ERRORNO.NO_ERROR;
}
