var uipreview = {
	formIds: [${data.datatableIds}],
	viewMeta: <#if data.viewMeta?has_content>${data.viewMeta}<#else>[]</#if>,
	subViewMeta: {<#list subViewMetaList as meta>"${meta.id?js_string}": <#if meta.viewMeta?has_content>${meta.viewMeta}<#else>[]</#if><#sep>, </#sep></#list>},
	bodyformIds: [<#list bodyformIds as id>"${id?js_string}"<#sep>, </#sep></#list>],
	dataSource: {${data.dataSource}},
	colors: <#if data.colors?has_content>${data.colors}<#else>{}</#if>
};
