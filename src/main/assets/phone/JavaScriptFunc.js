/* The functions that the article page and ArticalDetailFragment call. */

function showPdfButton(id)
{
	var ids = ['download_pdf', 'circularG', 'read_the_article'];
	for (var i = 0; i < ids.length; i++)
		document.getElementById(ids[i]).style.display = ids[i] == id ? 'block' : 'none';
}

function show_download_pdf()
{
	showPdfButton('download_pdf');
}

function show_in_progress()
{
	showPdfButton('circularG');
}

function show_read_pdf()
{
	showPdfButton('read_the_article');
}

function hideCollasibleDivLoaders()
{
	for (var i = 0; i < arguments.length; i++)
	{
		var loader = document.getElementById(arguments[i]);
		if (loader)
			loader.style.display = 'none';
	}
}

function setCollapsibleContent(divId, arrowId, buttonId, titleId, content, title)
{
	document.getElementById(divId).innerHTML = content;
	document.getElementById(arrowId).src = 'arrow_right_icon.png';
	document.getElementById(buttonId).disabled = false;
	var titleText = document.getElementById(titleId);
	titleText.innerHTML = title;
	titleText.className = 'btn_title_on';
}

function toggle_visibility(divId, arrowId)
{
	var div = document.getElementById(divId);
	var open = div.style.display == 'none';
	div.style.display = open ? 'block' : 'none';
	document.getElementById(arrowId).style.transform = open ? 'rotate(90deg)' : '';
}

function uiWebview_changeCSS(cssFile)
{
	document.getElementById('CSSID').href = cssFile;
}

var uiWebview_SearchResultCount = 0;

function uiWebview_HighlightElement(element, keyword)
{
	if (element.nodeType == 3)
	{
		var index;
		while ((index = element.nodeValue.toLowerCase().indexOf(keyword)) >= 0)
		{
			var match = element.splitText(index);
			element = match.splitText(keyword.length);
			var span = document.createElement('span');
			span.id = 'uiWebviewHighlight_' + (++uiWebview_SearchResultCount);
			span.className = 'uiWebviewHighlight';
			span.style.backgroundColor = 'yellow';
			match.parentNode.replaceChild(span, match);
			span.appendChild(match);
		}
	}
	else if (element.nodeType == 1 && element.nodeName != 'SCRIPT' && element.nodeName != 'STYLE')
	{
		for (var child = element.firstChild; child; )
		{
			var next = child.nextSibling;
			uiWebview_HighlightElement(child, keyword);
			child = next;
		}
	}
}

function uiWebview_HighlightAllOccurencesOfString(keyword)
{
	uiWebview_RemoveAllHighlights();
	uiWebview_HighlightElement(document.body, keyword.toLowerCase());
	search.onResultCount('' + uiWebview_SearchResultCount);
}

function changeColorOfCurrentHighlighetedSpan(current, previous)
{
	var previousSpan = document.getElementById('uiWebviewHighlight_' + previous);
	if (previousSpan)
		previousSpan.style.backgroundColor = 'yellow';
	var currentSpan = document.getElementById('uiWebviewHighlight_' + current);
	if (currentSpan)
		currentSpan.style.backgroundColor = 'orange';
}

function uiWebview_RemoveAllHighlights()
{
	uiWebview_SearchResultCount = 0;
	var spans = document.querySelectorAll('span.uiWebviewHighlight');
	for (var i = 0; i < spans.length; i++)
	{
		var parent = spans[i].parentNode;
		parent.replaceChild(spans[i].firstChild, spans[i]);
		parent.normalize();
	}
}
