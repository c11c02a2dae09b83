/*
 * Search form of the list content fragment: it takes data from the search provider and passes the
 * current keyword with every request. Refreshes are skipped while the keyword is null or empty. A
 * full load asks for page 0, and loading more asks for the page after mCurPage, only when
 * isGetingMoreFlag is false, setting it before the request.
 */
package com.welravio.app.shitai.fragment;

import com.welravio.app.shitai.model.DataProviderContent;
import com.welravio.app.shitai.model.DataProviderSearchContent;

public class SearchListContenFragment extends ListContentFragment {
    private  String mKeyWord;
	
	@Override
	public DataProviderContent getDataProvider() {
		return DataProviderSearchContent.getInstance();
	}
	
	public void setKeyWord(String keyWord){
		mKeyWord = keyWord;
	}
	
	public void updateAllData(String keyWord){
		mKeyWord = keyWord;
		forceUpdateAll();
	}
	
	@Override
	public void forceUpdateAll(){
		if(mKeyWord == null || mKeyWord.equals("")){
			return;
		}
		super.forceUpdateAll();
	}
	
	@Override
	public void getAllData(boolean isUpdate){
		if(mParams == null || mKeyWord == null){
			return;
		}
		DataProviderSearchContent.getInstance().getContent(mQueue, getAllListener(), mParams, 0, isUpdate, mKeyWord);
	}

	@Override
	public void getMoreData() {
		if (isGetingMoreFlag == false) {
			isGetingMoreFlag = true;
			DataProviderSearchContent.getInstance().getContent(mQueue, getMoreListener(), mParams, mCurPage+1, false, mKeyWord);
		}
	}

}
