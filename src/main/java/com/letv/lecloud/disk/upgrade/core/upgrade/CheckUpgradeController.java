package com.letv.lecloud.disk.upgrade.core.upgrade;

/**
 * Ways an upgrade check is started.
 */
public class CheckUpgradeController
{

    /**
     * 应用启动时自行检查,没有新版本时不提示
     */
    public static final int CHECK_BY_SELF = 1;

}
