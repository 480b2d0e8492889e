/*
 * Shows the images stored under Constants.COMPLETE_PIC in the app's private files directory as a
 * gallery list, with an empty-state label when the folder has no files. The list is reloaded from
 * disk on setup, after an item delete, and on each RefreshCompleteEvent, so the adapter mirrors
 * the folder instead of being edited in place. A VIP banner is shown or hidden from the stored
 * flag and rechecked on VipCompleteEvent; tapping it opens VipListDialog. When the page becomes
 * visible, it rescans the folder to tell MainActivity whether its edit control should show.
 */
package com.quabeza.faceswap.ui.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.blankj.utilcode.util.FileUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SPUtils
import com.quabeza.faceswap.databinding.FragmentMyBinding
import com.quabeza.faceswap.model.RefreshCompleteEvent
import com.quabeza.faceswap.model.VipCompleteEvent
import com.quabeza.faceswap.ui.activity.ImgDetailActivity
import com.quabeza.faceswap.ui.activity.MainActivity
import com.quabeza.faceswap.ui.adapter.MyListAdapter
import com.quabeza.faceswap.ui.base.BaseFragment
import com.quabeza.faceswap.util.billing.Constants

import java.io.File
import java.io.IOException

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MyFragment : BaseFragment() {

    private lateinit var myListAdapter: MyListAdapter

    private lateinit var binding: FragmentMyBinding


    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        binding= FragmentMyBinding.inflate(inflater,container,false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)
    }

    override fun initView() {

        binding.rlProLayout.setOnClickListener {
            val dialog = VipListDialog()
            dialog.show(childFragmentManager, "vipdialog")
        }

        myListAdapter= MyListAdapter(ArrayList())

        myListAdapter.setOnItemClickCallBack(object : MyListAdapter.OnItemClickCallBack{
            override fun onImgItemClick(position: Int, item: File) {
                val intent = Intent(requireActivity(), ImgDetailActivity::class.java)
                // Only the file path is passed, under the key "item"; the detail screen must read
                // that same key.
                intent.putExtra("item", item.path)
                startActivity(intent)
            }
            override fun onImgItemDelete(item: File) {
                // The item is not removed from the adapter here; rescanning the folder picks up
                // the deletion and also updates the empty-state label.
                initData(true)
            }
        })

        binding.rvGallery.adapter=myListAdapter

        initVipDialog()

        // The call with no argument takes the default that BaseFragment declares for initData,
        // since an override cannot declare its own.
        initData()
    }


    private fun initVipDialog() {
        val isVip = SPUtils.getInstance().getBoolean(Constants.IS_VIP)
        if (isVip) {
            binding.vipLayout.visibility = View.GONE
        }else{
            binding.vipLayout.visibility = View.VISIBLE
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun listenerVipCompleteEvent(vipCompleteEvent: VipCompleteEvent?) {
        if (vipCompleteEvent != null) {
            initVipDialog()
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun listenerRefreshCompleteEvent(refreshCompleteEvent: RefreshCompleteEvent?) {
        if (refreshCompleteEvent != null) {
            initData(true)
        }
    }

    /**
     * Replaces the adapter's whole list with the folder's current files. For example, 3 files hide
     * the empty label and show 3 rows, while 0 files show the label and an empty list.
     */
    override fun initData(isRefresh: Boolean) {
        //完成文件目录
        val completeFile = File(requireActivity().filesDir, Constants.COMPLETE_PIC)

        try {
            val listData = FileUtils.listFilesInDir(completeFile) //获取到文件下得所有图片
            if (listData.size>0){
                binding.tvNoResult.visibility= View.GONE
            }else{
                binding.tvNoResult.visibility= View.VISIBLE
            }
            myListAdapter.setNewInstance(listData);
        } catch (e: IOException) {
            e.printStackTrace()
        }

    }

    fun clickEdit(show:Boolean) {
        myListAdapter.showDelete(show)
    }


    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        LogUtils.i("main_UserVisible", "\$==my===" + isVisibleToUser + "=====")
        // Counts the folder's files directly instead of asking the adapter, so the result does not
        // depend on initData having run. Any count above zero makes the edit control visible, and
        // zero hides it.
        if (isVisibleToUser) {
            val completeFile = File(requireActivity().filesDir, Constants.COMPLETE_PIC)
            val listData = FileUtils.listFilesInDir(completeFile)
            if (listData.size>0) (requireActivity() as MainActivity).setEditVisible(View.VISIBLE) else (requireActivity() as MainActivity).setEditVisible(View.GONE)
        }
    }

}
