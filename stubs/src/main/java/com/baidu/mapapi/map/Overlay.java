// Stand-in for the Baidu map SDK class Overlay: the base of what BaiduMap.addOverlay returns.
// Markers are the only overlays here.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
