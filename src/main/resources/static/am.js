// 공통 스크립트: JSON API 를 읽어 표와 트리를 그리고, 한 칸씩 수정 API 로 보낸다.
function amEsc(s) {
	return String(s == null ? '' : s).replace(/[&<>"']/g, c => '&#' + c.charCodeAt(0) + ';');
}
// JSON 을 읽는다. 204(내용 없음)나 빈 응답은 null.
function amGet(url) {
	return fetch(url).then(r => r.ok ? r.text() : Promise.reject(r.status))
		.then(t => t ? JSON.parse(t) : null)
		.catch(e => { alert('불러오기 실패: ' + url + ' (' + e + ')'); return null; });
}
// 폼 값으로 보낸다. params: [[이름, 값], ...] 또는 객체. 응답 본문(text)을 돌려준다.
function amPost(url, params) {
	return fetch(url, { method: 'POST', body: new URLSearchParams(params) }).then(r => r.text().then(t => {
		if (!r.ok) { alert('실패 (' + r.status + ') ' + t); throw r.status; }
		return t;
	}));
}
// cols: [[키, 제목, 편집]] 편집: 없음=보기, true=입력칸, 'bool'=체크, 배열=선택({label,value} 또는 문자열), 함수=HTML
// save(row, key, value): 바뀐 한 칸을 저장한다.
function amTable(el, rows, cols, save) {
	el = typeof el == 'string' ? document.getElementById(el) : el;
	rows = rows || [];
	if (rows.length && !cols.some(c => c[0] in rows[0]))
		cols = Object.keys(rows[0]).filter(k => typeof rows[0][k] != 'object').map(k => [k, k]);
	var t = document.createElement('table'), tr = t.createTHead().insertRow(), tb = t.createTBody();
	cols.forEach(c => tr.appendChild(document.createElement('th')).textContent = c[1]);
	rows.forEach(r => {
		tr = tb.insertRow();
		cols.forEach(c => {
			var td = tr.insertCell(), v = r[c[0]], ed = c[2], inp;
			if (typeof ed == 'function') { td.innerHTML = ed(r); return; }
			if (!ed) { td.textContent = v == null ? '' : v; return; }
			if (ed == 'bool' || typeof v == 'boolean') {
				inp = document.createElement('input'); inp.type = 'checkbox'; inp.checked = !!v;
			} else if (Array.isArray(ed)) {
				inp = document.createElement('select');
				[''].concat(ed).forEach(o => inp.add(typeof o == 'object' ? new Option(o.label, o.value) : new Option(o, o)));
				if (v != null && ![...inp.options].some(o => o.value == v)) inp.add(new Option(v, v));
				inp.value = v == null ? '' : v;
			} else {
				inp = document.createElement('input'); inp.value = v == null ? '' : v;
			}
			inp.onchange = () => {
				var nv = inp.type == 'checkbox' ? inp.checked : inp.value;
				Promise.resolve(save(r, c[0], nv)).then(() => r[c[0]] = nv);
			};
			td.appendChild(inp);
		});
	});
	el.replaceChildren(t);
}
// 쪽 이동: page 는 1부터, last 는 마지막 쪽.
function amPager(el, page, last, go) {
	el = typeof el == 'string' ? document.getElementById(el) : el;
	el.innerHTML = '<button ' + (page > 1 ? '' : 'disabled') + '>이전</button> ' + page + ' / ' + (last || 1)
		+ ' <button ' + (page < last ? '' : 'disabled') + '>다음</button>';
	el.children[0].onclick = () => go(page - 1);
	el.children[1].onclick = () => go(page + 1);
}
// jsTree 형식 노드({id, text, children, icon})를 url(+?id=노드) 로 읽어 펼친다. href(node) 는 노드의 링크.
function amTree(el, url, href, id) {
	el = typeof el == 'string' ? document.getElementById(el) : el;
	amGet(id == null ? url : url + '?id=' + encodeURIComponent(id)).then(nodes => {
		var ul = document.createElement('ul');
		(nodes || []).forEach(n => {
			var li = ul.appendChild(document.createElement('li'));
			li.innerHTML = (n.children ? '<button>+</button> ' : '') + '<img src="' + amEsc(n.icon) + '" alt=""> '
				+ '<a target="view" href="' + amEsc(href(n)) + '">' + amEsc(n.text) + '</a>';
			if (n.children) li.firstChild.onclick = e => {
				var b = e.target;
				if (b.textContent == '+') { b.textContent = '-'; amTree(li.appendChild(document.createElement('div')), url, href, n.id); }
				else { b.textContent = '+'; li.lastChild.remove(); }
			};
		});
		el.replaceChildren(ul);
	});
}
