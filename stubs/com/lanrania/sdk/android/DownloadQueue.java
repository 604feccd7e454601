// Stand-in for the LanraNia ad SDK's queue of ready ads, which can't be had (it holds none here).
package com.lanrania.sdk.android;

import java.io.Serializable;

public class DownloadQueue implements Serializable {
}
