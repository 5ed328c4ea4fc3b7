/*
 * ViewModel for the home screen. It holds a LiveData status and a LiveData list for the home feed
 * and for the poem, famous-line, author and book lists, plus per-list has-next flags and
 * last-record keys. Each asyn method forwards its page index, and for the four lists its request
 * params, together with this model to the matching RepositoryHomeList call, so the repository can
 * update these fields. Observers of the LiveData then receive the results.
 */
package org.alrilix.alrilix.data_model

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import local.z.androidshared.data.entity.ListEntity
import local.z.androidshared.libs.myhttp.MyHttpParams
import org.alrilix.alrilix.data_repository.RepositoryHomeList

class HomeListModel : ViewModel() {
    var homeMax = 0

    //推送
    var netStatusHome = MutableLiveData<String>()
    var netStatusPoem = MutableLiveData<String>()
    var netStatusWord = MutableLiveData<String>()
    var netStatusAuthor = MutableLiveData<String>()
    var netStatusBook = MutableLiveData<String>()
    var homeList = MutableLiveData<List<ListEntity>>()
    var poemList = MutableLiveData<List<ListEntity>>()
    var mingjuList = MutableLiveData<List<ListEntity>>()
    var authorList = MutableLiveData<List<ListEntity>>()
    var bookList = MutableLiveData<List<ListEntity>>()

    //是否可以继续请求下页（是否已经最后一页）
    var poemHasNext = true
    var mingjuHasNext = true
    var authorHasNext = true
    var bookHasNext = true

    //最后一条记录的字符串标记
    var poem_key = MutableLiveData<String>()
    /**
     * Key for the famous-line list, which asynGetWord loads through getFamous.
     */
    var word_key = MutableLiveData<String>()
    var author_key = MutableLiveData<String>()
    var book_key = MutableLiveData<String>()


    //获取首页数据
    fun asynGetHome(index: Int) = RepositoryHomeList.getHome(index, this)

    //获取诗词列表数据
    fun asynGetPoem(params: MyHttpParams, index: Int) =
        RepositoryHomeList.getPoem(params, index, this)

    //获取名句列表数据
    fun asynGetWord(params: MyHttpParams, index: Int) =
        RepositoryHomeList.getFamous(params, index, this)

    //获取作者列表数据
    fun asynGetAuthor(params: MyHttpParams, index: Int) =
        RepositoryHomeList.getAuthor(params, index, this)

    //获取书列表数据
    fun asynGetBook(params: MyHttpParams, index: Int) =
        RepositoryHomeList.getBook(params, index, this)

}
