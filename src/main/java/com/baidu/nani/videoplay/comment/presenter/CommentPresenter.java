/*
 * Mediates between the comment UI and the comment requests: each public method builds or reuses
 * one request, starts it, and forwards the outcome to the CommentView, checking it for null before
 * most calls. List and detail loads call onViewAttached before the request starts and
 * onViewDetached once a result or error arrives. The list and detail requests are rebuilt on every
 * load, while the publish, delete and agree requests are created once and reused with new
 * parameters. cancelRequests destroys whichever of these requests exist.
 */
package com.baidu.nani.videoplay.comment.presenter;

import com.baidu.nani.corelib.data.PostItemData;
import com.baidu.nani.corelib.request.ListCallback;
import com.baidu.nani.corelib.request.ResultCallback;
import com.baidu.nani.corelib.util.ListUtils;
import com.baidu.nani.corelib.util.StringUtils2;
import com.baidu.nani.corelib.widget.recyclerview.PageLoadView;
import com.baidu.nani.videoplay.comment.contract.CommentView;
import com.baidu.nani.videoplay.comment.data.PostResult;
import com.baidu.nani.videoplay.comment.data.PublishResult;
import com.baidu.nani.videoplay.comment.request.AgreeRequest;
import com.baidu.nani.videoplay.comment.request.CommentDetailRequest;
import com.baidu.nani.videoplay.comment.request.CommentListRequest;
import com.baidu.nani.videoplay.comment.request.DeletePostRequest;
import com.baidu.nani.videoplay.comment.request.PublishRequest;

import java.util.ArrayList;
import java.util.List;

public class CommentPresenter
{

	private CommentView commentView;
	private CommentListRequest commentListRequest;
	private DeletePostRequest deleteRequest;
	private PublishRequest publishRequest;
	private CommentDetailRequest detailRequest;
	private PageLoadView pageView;
	private AgreeRequest agreeRequest;

	public CommentPresenter(PageLoadView iPageView, CommentView iCommentView)
	{
		this.commentView = iCommentView;
		this.pageView = iPageView;
	}

	/**
	 * Starts paging comments for thread tId; the new request replaces any earlier list request in
	 * the field, so cancelRequests can only destroy the latest one.
	 */
	public void loadComments(String tId)
	{
		if (commentView != null)
		{
			commentView.onViewAttached();
		}
		commentListRequest = new CommentListRequest(pageView, tId);
		commentListRequest.setListener(new ListCallback<PostResult.Data>()
		{
			@Override
			public void onResult(boolean isFirstPageData, PostResult.Data data)
			{
				if (commentView != null)
				{
					commentView.onViewDetached();
				}
				// Returns without a view update when data is null or both lists are empty;
				// onViewDetached has already run above, so the loading state still ends.
				if (data == null || (ListUtils.isListEmpty(data.list) && ListUtils.isListEmpty(data.top_agree_post)))
				{
					return;
				}
				// Copies can_del_post onto each post before any list reaches the view.
				PostResult.adapteData(data);
				if(isFirstPageData){
					// 首页数据：热评在前，普通评论在后
					List<PostItemData> dataList=new ArrayList<>();
					if(!ListUtils.isListEmpty(data.top_agree_post)){
						dataList.addAll(data.top_agree_post);
					}
					if(!ListUtils.isListEmpty(data.list)){
						dataList.addAll(data.list);
					}
					if (commentView != null)
					{
						commentView.onCommentsLoaded(isFirstPageData, dataList, data.post_num);
					}
				}else{
					if (commentView != null)
					{
						if (!ListUtils.isListEmpty(data.list))
						{
							commentView.onCommentsLoaded(isFirstPageData, data.list, data.post_num);
						}
					}
				}

			}

			@Override
			public void onError(boolean isFirstPageData, String errorNo, String errorMsg)
			{
				if (commentView != null)
				{
					commentView.onViewDetached();
				}
			}
		}).onStart();
	}

	/**
	 * Loads the comment detail for tId and postId with the same attach and detach calls as
	 * loadComments, but only data.list is ever forwarded.
	 */
	public void loadCommentDetail(String tId, String postId)
	{
		if (commentView != null)
		{
			commentView.onViewAttached();
		}
		detailRequest = new CommentDetailRequest(pageView, tId, postId);
		detailRequest.setListener(new ListCallback<PostResult.Data>()
		{
			@Override
			public void onResult(boolean isFirstPageData, PostResult.Data data)
			{
				// adapteData returns early on null, so calling it before the null check below
				// causes no error.
				PostResult.adapteData(data);
				if (commentView != null)
				{
					commentView.onViewDetached();
				}
				if (data == null || ListUtils.isListEmpty(data.list))
				{
					return;
				}
				if (commentView != null)
				{
					commentView.onCommentsLoaded(isFirstPageData, data.list, data.post_num);
				}
			}

			@Override
			public void onError(boolean isFirstPageData, String errorNo, String errorMsg)
			{
				if (commentView != null)
				{
					commentView.onViewDetached();
				}
			}
		}).onStart();
	}

	/**
	 * Reuses one PublishRequest, and setParams overwrites the previous call's parameters.
	 * postItemData and reply_id are captured only so they can be echoed back to the view with the
	 * result or failure.
	 */
	public void publishComment(String tId, String content, final String reply_id, String postId, final PostItemData postItemData)
	{
		if (publishRequest == null)
		{
			publishRequest = new PublishRequest();
		}
		publishRequest.setParams(tId, content, reply_id, postId);
		publishRequest.load(new ResultCallback()
		{
			@Override
			public void onSuccess(Object o)
			{
				// The cast expects the loader to deliver a PublishResult; a null result passes
				// through and is dropped by the check in handlePublishResult.
				handlePublishResult((PublishResult) o);
			}

			public void handlePublishResult(PublishResult result)
			{
				if (commentView != null && result != null)
				{
					commentView.onPublishResult(postItemData, result, reply_id);
				}
			}

			@Override
			public void onFailure(String errorNo, String errorMsg)
			{
				if (commentView != null)
				{
					commentView.onPublishFailed(errorNo, errorMsg, postItemData);
				}
			}
		});
	}

	/**
	 * Deletes through a reused DeletePostRequest. A non-null success hands the original item and
	 * commentType back to the view, while a failure passes only the error message.
	 */
	public void deletePost(final PostItemData data, String tId, String postId, String commentId, final int commentType)
	{
		if (this.deleteRequest == null)
		{
			this.deleteRequest = new DeletePostRequest();
		}
		this.deleteRequest.setParams(tId, postId, commentId);
		this.deleteRequest.load(new ResultCallback()
		{
			@Override
			public void onSuccess(Object o)
			{
				if (o != null)
				{
					commentView.showCommentItem(data, commentType);
				}
			}

			@Override
			public void onFailure(String errorNo, String errorMsg)
			{
				if (commentView != null)
				{
					commentView.onLoadError(errorMsg);
				}
			}
		});
	}

	public void agreePost(String tId, String postId, boolean isAgree)
	{
		// Sends nothing when either id is empty.
		if (!StringUtils2.isEmpty(tId) && !StringUtils2.isEmpty(postId))
		{
			if (this.agreeRequest == null)
			{
				this.agreeRequest = new AgreeRequest();
			}
			agreeRequest.setParams(tId, postId, isAgree);
			agreeRequest.load(new ResultCallback()
			{
				@Override
				public void onSuccess(Object o)
				{
				}

				@Override
				public void onFailure(String errorNo, String errorMsg)
				{
				}
			});
		}
	}

	/**
	 * Destroys every request created so far; the fields are not cleared, so later publish, delete
	 * or agree calls reuse the same objects.
	 */
	public void cancelRequests()
	{
		if (commentListRequest != null)
		{
			this.commentListRequest.destroy();
		}
		if (detailRequest != null)
		{
			this.detailRequest.destroy();
		}
		if (publishRequest != null)
		{
			this.publishRequest.destroy();
		}
		if (deleteRequest != null)
		{
			this.deleteRequest.destroy();
		}
		if (agreeRequest != null)
		{
			this.agreeRequest.destroy();
		}

	}

}
