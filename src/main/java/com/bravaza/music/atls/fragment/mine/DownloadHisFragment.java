package com.bravaza.music.atls.fragment.mine;

/**
 * Paged list of the user's downloads: the history of kind 2 ("下载成功", as HomeListAdapter logs
 * it), shown as the listening history is.
 */
public class DownloadHisFragment extends ListenRecordFragment {

	public DownloadHisFragment() {
		// The inherited list asks for method 2; the hint shows when that list is empty.
		method = 2;
		emptyHint = "您还没有任何下载记录";
	}
}
