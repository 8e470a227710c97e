package com.bridetra.platform.view;

/**
 * Reasons passed with view updates and errors.
 */
public enum ErrorType {
    ET_BackToLastView, 			    //返回上层窗口
    ET_LoadFailedByNetwork,			//加载失败(网络问题)
    ET_LoadFailedByNeedLogin,		//加载失败(需要登录)
    ET_LoadFailedByTimeOut,		    //加载失败(超时)
    ET_LoadFailedByOther			//加载失败(其它原因)
}
