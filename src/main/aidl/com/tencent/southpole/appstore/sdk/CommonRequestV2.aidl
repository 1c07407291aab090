package com.tencent.southpole.appstore.sdk;

parcelable CommonRequestV2;
