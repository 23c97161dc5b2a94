package com.dortero.library_csmall_api.csmall_interface;

/**
 * CS_mall 业务统一接口
 */
public interface MallInterface {
}
