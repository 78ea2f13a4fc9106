// Stand-in of the Baidu map SDK's Overlay (com.baidu.mapapi.map), not the SDK: something on the map.
package com.baidu.mapapi.map;

public abstract class Overlay {
}
