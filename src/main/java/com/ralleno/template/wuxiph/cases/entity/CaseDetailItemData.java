package com.ralleno.template.wuxiph.cases.entity;

/** 案例详情：与案例列表项的字段相同 */
public class CaseDetailItemData extends CaseListItemData {
}
