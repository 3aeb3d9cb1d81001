/*
 * Lists the tracks of a CUE sheet from the player and plays one when tapped. Each time the
 * fragment is shown again, getCueList posts a request through HomeActivity's shared Volley
 * helpers, parses the JSON with its shared Gson, and refills the static cueList that backs the
 * adapter. Tapping a row sends a play request for that track, and the back row asks HomeActivity
 * to show the play screen.
 */
package net.zalrofen.solink.app.ui.fragment;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.android.volley.Response;

import java.util.ArrayList;
import java.util.List;

import net.zalrofen.solink.app.R;
import net.zalrofen.solink.app.response_entity.MusicCueEntity;
import net.zalrofen.solink.app.response_entity.ResultEntity;
import net.zalrofen.solink.app.ui.HomeActivity;
import net.zalrofen.solink.app.ui.adapter.MusicCueListAdapter;
import net.zalrofen.solink.app.util.CusToastUtil;
import net.zalrofen.solink.app.util.LogUtil;

public class MusicCueFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener {
	private View view;
	/*** 视图List View:CUE列表 <br />  **/
	private ListView lvCueList;
	/** 视图LinearLayout:返回键、CUE列表视图 <br />  **/
	private LinearLayout llBack, llCueList;
	/** CUE列表 **/
	public static List<MusicCueEntity.Result.Tracks> cueList;
	/** 自定义List适配器：CueListAdapter <br />  **/
	private MusicCueListAdapter cueListAdapter;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_cue_list, container, false);
			initViews(view);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		return view;
	}

	private void initViews(View view) {
		llCueList = (LinearLayout) view.findViewById(R.id.ll_cue_list);
		llBack = (LinearLayout) view.findViewById(R.id.ll_back);//返回键
		lvCueList = (ListView) view.findViewById(R.id.lv_cue_list);//CUE列表

		llBack.setOnClickListener(this);
		lvCueList.setOnItemClickListener(this);//设置列表监听

		cueList = new ArrayList<MusicCueEntity.Result.Tracks>();
		cueListAdapter = new MusicCueListAdapter(getActivity(), cueList);//列表适配器
		lvCueList.setAdapter(cueListAdapter);
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Only the change to visible triggers a reload; this callback fires on hide and show
		// transactions, not when the fragment is first added.
		if (!hidden) {
			getCueList();
		}
	}

	/** 获取Cue歌曲列表 <br /> **/
	private void getCueList() {
		Response.Listener<String> reponseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				LogUtil.showLog("getCueList:" + s.toString());
				try {
					MusicCueEntity cueEntity = HomeActivity.fraGson.fromJson(s.toString(), MusicCueEntity.class);//json->实体类
					List<MusicCueEntity.Result.Tracks> _cueList = new ArrayList<MusicCueEntity.Result.Tracks>();
					// A null anywhere along getResult().getTracks() throws and is caught below,
					// leaving the current list and display unchanged.
					_cueList = cueEntity.getResult().getTracks();//获得CUE歌曲列表

					// A null or empty track list clears the display and shows a one-second notice;
					// otherwise the contents are replaced wholesale.
					if (_cueList == null || _cueList.size() == 0) {
						cueList.clear();
						cueListAdapter.notifyDataSetChanged();
						CusToastUtil.showText(getActivity(), "CUE列表为空或文件不存在！", 1000);
					} else {
						cueList.clear();
						cueList.addAll(_cueList);
						cueListAdapter.notifyDataSetChanged();
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
		};
		String reqUrl = HomeActivity.fraVolleyRequest.newGetMusicCueRequest();
		HomeActivity.fraVolleyDao.postJToService(reqUrl, reponseListener, HomeActivity.fraErrorListener);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		switch (parent.getId()) { /** 列表点击 <br /> **/
		case R.id.lv_cue_list:
			// The value sent as trackID is the row's getStime(), looked up by position in the same
			// list the adapter shows.
			int trackID = cueList.get(position).getStime();
			playTrack(trackID);
			break;
		}
	}

	/** 播放CUE列表音乐 <br /> **/
	public void playTrack(int trackID) {
		Response.Listener<String> reponseListener = new Response.Listener<String>() {
			@Override
			public void onResponse(String s) {
				Log.e("Playback.PlayCueTrack", "playTrack:" + s.toString());
				try {
					ResultEntity resultEntity = HomeActivity.fraGson.fromJson(s.toString(), ResultEntity.class);//json->实体类
					// A result of "0" counts as success; anything else, or a parse error, is only
					// logged, so the user gets no feedback either way.
					if (resultEntity.getResult().equals("0")) {//播放音乐SUCCESS
						Log.e("Playback.PlayCueTrack", "播放音乐track成功！");
					} else {//播放音乐error
						Log.e("Playback.PlayCueTrack", "播放音乐track失败！");
					}
				} catch (Exception e) { e.printStackTrace(); }
			}
		};
		String reqUrl = HomeActivity.fraVolleyRequest.PlayCueTrackRequest(trackID);
		HomeActivity.fraVolleyDao.postJToService(reqUrl, reponseListener, HomeActivity.fraErrorListener);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
            case R.id.ll_back:
	            ((HomeActivity) getActivity()).showPlayFragment();
	            break;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		cueList.clear();
	}

}
