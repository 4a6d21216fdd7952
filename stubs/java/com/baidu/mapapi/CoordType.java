// Stand-in for Baidu map SDK's CoordType (com.baidu.mapapi.CoordType).
package com.baidu.mapapi;

public enum CoordType {
    BD09LL, GCJ02
}
