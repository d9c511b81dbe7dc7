/*
 * Shows the signed-in user's public messages in a paged list with pull-to-refresh and load-more,
 * and lets the user open, edit or delete a row. Every load goes through getData, which sends a
 * page size, a "New" or "More" mode and the id of the last loaded item as a cursor. A "New"
 * response replaces the list and a "More" response appends to it. The shared loadDataType field
 * lets a late response tell whether it is still current. actionPos remembers which row an edit or
 * delete targets, so the later network callback or activity result changes that same row.
 */
package com.zennotro.activity.resource;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.zennotro.R;
import com.zennotro.adapter.ManagePublicAdapter;
import com.zennotro.base.BaseActivity;
import com.zennotro.bean.ResPublic;
import com.zennotro.callback.DialogCallback;
import com.zennotro.callback.JsonCallback;
import com.zennotro.utils.DeviceTools;
import com.zennotro.utils.LoadMoreUtil;
import com.zennotro.widget.CustomSwipeToRefresh;
import com.zennotro.widget.MyRecyclerView;
import com.valtavan.multalbum.utils.MyToast;

import java.util.ArrayList;
import java.util.List;

public class ManagePublicActivity extends BaseActivity implements
		SwipeRefreshLayout.OnRefreshListener, MyRecyclerView.onGetListener,
		BaseQuickAdapter.RequestLoadMoreListener, ManagePublicAdapter.MyBtnClickListener {

	@BindView(R.id.left_iv)
	ImageView leftIv;
	@BindView(R.id.title_tv)
	TextView titleTv;
	@BindView(R.id.manage_rv)
	MyRecyclerView manageRv;
	@BindView(R.id.manage_swipe)
	CustomSwipeToRefresh manageSwipe;
	private ManagePublicAdapter manageAdapter;
	private List<ResPublic.PublicData> manageList;
	/**
	 * Load mode: "New" makes the next response replace the list, "More" makes it append; callbacks
	 * also compare it with the mode captured at send time.
	 */
	private String loadDataType = "New";
	/**
	 * Sent as pageSize and also handed to the adapter's load-more setup.
	 */
	private static final int PAGE_SIZE = 50;
	/**
	 * Id of the last item in the list, sent as the paging cursor. It is null until the first
	 * non-empty response, and a refresh empties it.
	 */
	private String fromId;
	/**
	 * Row index chosen by getPosition, onEditClick or onDelClick, read later by the delete
	 * callback and by onActivityResult.
	 */
	private int actionPos;
	private static final int REQUEST_PUBLIC_EDIT = 1;

	@Override
	public int getContentViewId() {
		return R.layout.activity_manage_public;
	}

	/**
	 * The list and adapter must exist before getData runs, because the response callback writes
	 * into manageList; the spinner is shown for the first load and cleared in onFinish.
	 */
	@Override
	protected void initAllMembersView(Bundle savedInstanceState) {
		initView();
		initData();
		manageSwipe.setRefreshing(true);
		getData();
	}

	private void initView() {
		titleTv.setText(R.string.manage_public_title);
		manageSwipe.setColorSchemeResources(android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
	}

	private void initData() {
		manageSwipe.setOnRefreshListener(this);
		manageList = new ArrayList<>();
		manageAdapter = new ManagePublicAdapter(mContext, manageList);
		// The adapter calls onLoadMoreRequested when the user reaches the end of the list.
		manageAdapter.setOnLoadMoreListener(this);
		manageAdapter.openLoadMore(PAGE_SIZE, true);
		manageAdapter.setOnBtnClickListener(this);

		manageRv.setLayoutManager(new LinearLayoutManager(mContext));
		manageRv.setAdapter(manageAdapter);
		manageRv.setListener(this);

	}

	/**
	 * When offline, no request is sent; the spinner is stopped and, for a "More" request, the
	 * load-more footer is ended so it does not keep spinning.
	 */
	private void getData() {
		if (!DeviceTools.isConnected(mContext)) {
			MyToast.showToast(mContext, R.string.network_not_connection);
			manageSwipe.setRefreshing(false);
			if ("More".equals(loadDataType)) {
				LoadMoreUtil.endLoadMore(manageRv, manageAdapter);
			}
			return;
		}
		// Captured at send time because loadDataType can change before the response arrives, for
		// example when a refresh starts while a load-more is in flight.
		final String requestType = loadDataType;
		OkGo.<ResPublic>get("https://api.service.example/v2/publicMessages/my")
				.tag(this)
				.params("pageSize", PAGE_SIZE)
				.params("loadDataType", loadDataType)
				.params("fromId", fromId)
				.execute(new JsonCallback<ResPublic>(mContext, ResPublic.class) {

					@Override
					public void onSuccess(Response<ResPublic> response) {

						// A load-more page that a later refresh has overtaken no longer fits the list.
						if ("More".equals(requestType) && !"More".equals(loadDataType)) {
							return;
						}
						// Clearing first makes a refresh replace the list instead of adding the
						// first page after old rows.
						if ("New".equals(requestType)) {
							manageList.clear();
						}

						ResPublic msgInbox = response.body();

						manageList.addAll(msgInbox.getData());

						if (manageList.size() > 0) {
							// The cursor advances to the last row, so with ids a, b, c the next
							// "More" request sends fromId=c.
							fromId = manageList.get(manageList.size() - 1).getId();

							// More pages remain when the current page is behind the total, so page
							// 2 of 3 keeps load-more open and page 3 of 3 closes it.
							if (msgInbox.getCurrentPageNo() < msgInbox.getTotalPageCount()) {
								manageAdapter.notifyDataChangedAfterLoadMore(true);
							} else {
								manageAdapter.notifyDataChangedAfterLoadMore(false);
							}
						}
						manageAdapter.notifyDataSetChanged();
					}

					@Override
					public void onError(Response<ResPublic> response) {
						super.onError(response);
						if ("More".equals(requestType) && "More".equals(loadDataType)) {
							manageAdapter.notifyDataChangedAfterLoadMore(false);
						}
					}

					@Override
					public void onFinish() {
						super.onFinish();
						if (manageSwipe != null && manageSwipe.isRefreshing()) {
							manageSwipe.setRefreshing(false);
						}
					}
				});
	}

	@Override
	public void onRefresh() {
		loadDataType = "New";
		fromId = "";
		getData();
	}

	@OnClick(R.id.left_iv)
	public void onViewClicked() {
		finish();
	}

	@Override
	public void getPosition(int position) {
		actionPos = position;
		Intent intent = new Intent(mContext, ResPublicDetailActivity.class);
		intent.putExtra("publicData", manageList.get(position));
		intent.putExtra("isPublic", true);
		startActivity(intent);
	}

	@Override
	public void onRevertLog(int position) {

	}

	@Override
	public void onLoadMoreRequested() {
		loadDataType = "More";
		getData();
	}

	@Override
	public void onEditClick(View view, int postion) {
		manageRv.recoverScroll();
		actionPos = postion;
		Intent intent = new Intent(mContext, ExpertiseEditActivity.class);
		intent.putExtra("publicData", manageList.get(postion));
		startActivityForResult(intent, REQUEST_PUBLIC_EDIT);
	}

	@Override
	public void onDelClick(View view, int postion) {
		manageRv.recoverScroll();
		actionPos = postion;
		delData();
	}

	/**
	 * Deletes the row at actionPos by its id and, on success, removes it from the local list
	 * without reloading.
	 */
	public void delData() {
		if (! DeviceTools.isConnected(mContext)) {
			MyToast.showToast(mContext, R.string.network_not_connection);
			return;
		}

		OkGo.<Object>delete("https://api.service.example/v2/publicMessages/" +
				manageList.get(actionPos).getId())
				.tag(this)
				.execute(new DialogCallback<Object>(this) {
					@Override
					public void onSuccess(Response<Object> response) {
						manageList.remove(actionPos);
						manageAdapter.notifyDataSetChanged();
					}
				});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The edit screen returns the updated item under "publicData", and it replaces the row
		// that was opened.
		if (requestCode == REQUEST_PUBLIC_EDIT && resultCode == RESULT_OK) {
			ResPublic.PublicData publicData = (ResPublic.PublicData) data.getSerializableExtra("publicData");
			manageList.set(actionPos, publicData);
			manageAdapter.notifyDataSetChanged();
		}
	}
}
