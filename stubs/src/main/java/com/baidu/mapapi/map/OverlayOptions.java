// Stand-in for the Baidu map SDK class OverlayOptions: the base of the options passed to
// BaiduMap.addOverlay. MarkerOptions is the only kind here.
package com.baidu.mapapi.map;

public abstract class OverlayOptions {
}
