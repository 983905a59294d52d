// Stand-in for the vendor's IBaseActivity marker interface (not served); the app calls no member of it.
package com.baidu.common.ui.activity;

public interface IBaseActivity {
}
