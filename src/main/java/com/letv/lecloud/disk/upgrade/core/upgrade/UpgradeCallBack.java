package com.letv.lecloud.disk.upgrade.core.upgrade;

import com.letv.component.upgrade.bean.UpgradeInfo;

/**
 * What UpgradeManager tells the app during an upgrade check.
 */
public interface UpgradeCallBack
{

    /**
     * 用户确认升级,下载开始之前
     * 
     * @param upgradeInfo 新版本信息
     * @param selectRelatedAppCount 选中一起升级的关联应用个数
     * @param upgradeType 升级类型,1 强制,2 可选
     */
    public void upgradeData(UpgradeInfo upgradeInfo, int selectRelatedAppCount, int upgradeType);

    /**
     * 退出应用
     */
    public void exitApp();

    /**
     * 检查结果: 服务端返回的 upgrade 值,0 无新版本,1 有新版本
     */
    public void setUpgradeState(int upgradeType);

    /**
     * 用户放弃升级(提示框的取消/退出按钮)
     * 
     * @param upgradeType 升级类型,1 强制(应用需退出),2 可选
     * @param type 按钮的返回码,201
     */
    public void setUpgradeType(int upgradeType, int type);

}
