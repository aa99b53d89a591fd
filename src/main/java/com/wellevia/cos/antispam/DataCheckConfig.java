package com.wellevia.cos.antispam;

/**
 * Answer of /api/antispam/config (CosApiService.getCheckConfig); nothing reads it.
 */
public class DataCheckConfig {
}
