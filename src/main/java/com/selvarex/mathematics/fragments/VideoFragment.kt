/*
 * Lists the lessons of one broadcast and plays a tapped lesson in the player of the hosting
 * activity. The broadcast id comes from the fragment arguments. When the view is created, the
 * adapter is first built over a shared list, and then the detail request fills that list and
 * notifies the adapter. A tap marks one item through its checkPlay flag and hands that item's url
 * to the activity's StandardGSYVideoPlayer.
 */
package com.selvarex.mathematics.fragments

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.selvarex.excel.R
import com.selvarex.excel.beans.PlayDetailBean
import com.selvarex.excel.fragments.BaseFragment
import com.selvarex.excel.net.Api
import com.selvarex.excel.utils.RecyUtils
import com.selvarex.excel.utils.baserecycler.RecyclerAdapter
import com.selvarex.excel.utils.baserecycler.RecyclerViewHolder
import com.selvarex.lib_base.funinterfaces.IBaseRequestImp
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer

class VideoFragment():BaseFragment()   {
    // The id is kept in the arguments, so the fragment the system rebuilds after a recreation gets it.
    constructor(broatcastId: String) : this() { arguments = Bundle().apply { putString("broatcastId", broatcastId) } }
    private val broatcastId get() = requireArguments().getString("broatcastId")!!

    /**
     * The adapter is built over this same list object, so the list is only changed in place and
     * never replaced.
     */
    private val videoTeachingBeans = arrayListOf<PlayDetailBean.MaterialsBean>()
    private lateinit var playAdapter:RecyclerAdapter<PlayDetailBean.MaterialsBean>

    /**
     * initView has to run before initData, because the request callback uses the lateinit
     * playAdapter.
     */
    override fun viewCreated(view: View, savedInstanceState: Bundle?) {
        initView()
        initData()
    }

    private fun initData() {
        api.playDetail(broatcastId, object : IBaseRequestImp<PlayDetailBean>() {
            override fun onRequestSuccess(playDetailBean: PlayDetailBean) {
                // Refills the list the adapter was built over, so the adapter must be notified
                // after this; a view created again does not show the lessons twice.
                videoTeachingBeans.clear()
                videoTeachingBeans.addAll(playDetailBean.materials)
                // Every loaded lesson starts unmarked. With no materials the range 0..-1 is empty
                // and the loop does nothing.
                for (i in 0 .. videoTeachingBeans.size - 1){
                    videoTeachingBeans[i].checkPlay = false
                }
                playAdapter.notifyDataSetChanged()
            }
        })
    }

    private fun initView() {
        playAdapter = object : RecyclerAdapter<PlayDetailBean.MaterialsBean>(videoTeachingBeans){
            override fun getLayoutIdType(viewType: Int): Int {
                return R.layout.video_adapter
            }

            override fun bindData(
                holder: RecyclerViewHolder,
                item: PlayDetailBean.MaterialsBean,
                position: Int
            ) {
            }
        }
        RecyUtils.setRyLayoutManagerVer(requireView().findViewById<RecyclerView>(R.id.playRecyclerview),mContext)
        requireView().findViewById<RecyclerView>(R.id.playRecyclerview).adapter=playAdapter
        // With four lessons, tapping position 2 leaves checkPlay true at index 2 only and false at
        // indexes 0, 1 and 3.
        playAdapter.setOnItemClickListener { view, position ->
            // Only the clicked item is marked as playing
            for (i in 0..videoTeachingBeans.size - 1 ){
                videoTeachingBeans[i].checkPlay = false
                if (i == position){
                    videoTeachingBeans[position].checkPlay = true
                }
            }
            playAdapter.notifyDataSetChanged()
            // The player lives in the activity's layout. When the fragment has no activity, the
            // safe calls skip playback and only the marks change.
            val video = activity?.findViewById<StandardGSYVideoPlayer>(R.id.videoPlayer)
            video?.setUp(videoTeachingBeans[position].url, true, null)
            video?.startPlayLogic()

        }
    }

    override fun onApiCreate(): Api {
        return Api(mContext)
    }

    override fun getLayoutId(): Int {
        return R.layout.frg_video_layout
    }
}
