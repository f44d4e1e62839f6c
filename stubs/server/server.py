#!/usr/bin/env python3
"""Stand-in server for the app's back ends, which cannot be reached here.

It stands in for:
- http://api.example/    the app server (CST_APPINFO.BASE_URL): the JSON calls of the
  app's screens, the HTML detail/help pages, the placeholder images (/img/...) and the FM
  audio (/audio/...);
- http://tools.example/  and http://app.example/: the confession tool and the agreement pages;
- https://route.showapi.com/  the horoscope, zodiac, love-line, riddle and joke APIs.
The activation-code and word-check calls are a licence server: they always refuse.
Payments create unpaid orders only; nothing marks a user VIP.

Start (from the project root, as root, for ports 80 and 443):
    python3 stubs/server/server.py --dir target/stub
Option: --data FILE (default: data.json beside this file).
On start it makes in --dir a self-signed key and certificate for route.showapi.com
(key.pem, cert.pem), a Java truststore truststore.jks (password changeit) holding the
certificate, and a hosts file `hosts` for -Djdk.net.hosts.file; it writes `ready` once both
ports listen and removes it on SIGTERM/SIGINT, which stop it. SMS codes it "sends" are
written to its standard error.
State lives in memory: every start begins from a fresh copy of data.json.
"""
import argparse
import datetime
import email.parser
import hashlib
import html
import http.server
import io
import json
import math
import os
import re
import secrets
import signal
import ssl
import struct
import subprocess
import sys
import threading
import time
import traceback
import urllib.parse
import wave
import zlib

API = 'http://api.example/'
HERE = os.path.dirname(os.path.abspath(__file__))


class Refuse(Exception):
    """An app-level refusal: HTTP 200 with {code, message}, as the app reads the code field."""

    def __init__(self, code, message):
        super().__init__(message)
        self.code, self.message = code, message


class State:
    def __init__(self, data):
        self.d = data
        self.lock = threading.Lock()
        self.tokens = {}        # token -> user id
        self.sms = {}           # phone -> (code, uniqueCode, time)
        self.likes = {}         # case/video id -> set of user ids
        self.orders, self.feedback = [], []
        self.sign_key = secrets.token_hex(16)
        self.files = {}         # path (img/..., audio/...) -> (content type, bytes)
        self.videos = {v['id'] for v in data['videos']}


S = None


# ---------------------------------------------------------------- placeholder files

PALETTE = [(0xE5, 0x73, 0x73), (0xF0, 0x62, 0x92), (0xBA, 0x68, 0xC8), (0x64, 0xB5, 0xF6),
           (0x4D, 0xB6, 0xAC), (0x81, 0xC7, 0x84), (0xFF, 0xB7, 0x4D), (0x90, 0xA4, 0xAE)]


def png(w, h, rgb):
    def chunk(t, d):
        return struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d) & 0xffffffff)
    raw = (b'\x00' + bytes(rgb) * w) * h
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', w, h, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw, 9)) + chunk(b'IEND', b''))


def tone_wav(freq):
    """One second of a sine tone, 8 kHz mono 16-bit."""
    buf = io.BytesIO()
    with wave.open(buf, 'wb') as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(8000)
        w.writeframes(b''.join(struct.pack('<h', int(8000 * math.sin(2 * math.pi * freq * i / 8000)))
                               for i in range(8000)))
    return buf.getvalue()


def pic_names(node):
    """Every image name the data refers to (values of "pic" keys, plus extraImages)."""
    if isinstance(node, dict):
        for k, v in node.items():
            if k == 'pic' and isinstance(v, str) and v:
                yield v
            else:
                yield from pic_names(v)
    elif isinstance(node, list):
        for v in node:
            yield from pic_names(v)


def make_files():
    for name in set(pic_names(S.d)) | set(S.d['extraImages']):
        rgb = PALETTE[hashlib.md5(name.encode()).digest()[0] % len(PALETTE)]
        w, h = (320, 160) if name.startswith('banner') else (160, 160)
        S.files['img/' + name + '.png'] = ('image/png', png(w, h, rgb))
    for f in S.d['fms']:
        S.files.setdefault('audio/' + f['audio'] + '.wav', ('audio/wav', tone_wav(440)))


def img(name):
    if not name:
        return ''
    return API + 'img/' + name + ('' if '.' in name.rsplit('/', 1)[-1] else '.png')


# ---------------------------------------------------------------- helpers

def ok(data=None, message='success'):
    return {'code': 200, 'message': message, 'data': data}


def num(p, key, default):
    try:
        return max(1, int(p.get(key) or default))
    except ValueError:
        return default


def paged(items, p):
    n = num(p, 'pageNum' if p.get('pageNum') else 'page', 1)
    size = num(p, 'pageSize', 10)
    return items[(n - 1) * size: n * size]


def by_type(items, p, key='typeId'):
    t = p.get(key)
    return [i for i in items if i['typeId'] == t] if t else items


def first(items, value, key='id'):
    return next((i for i in items if i[key] == value), None)


def find(items, ident, what):
    i = first(items, ident)
    if i is None:
        raise Refuse(404, what + '不存在')
    return i


def current_user(p, required=True):
    u = first(S.d['users'], S.tokens.get(p.get('token') or ''))
    if u is None and required:
        raise Refuse(401, '登录已失效，请重新登录')
    return u


def user_json(u, token=''):
    return {'token': token, 'name': u['name'], 'portraitUrl': img(u['pic']),
            'mobile': u['mobile'], 'vip': u['vip'], 'vipTime': u['vipTime'],
            'isMobileBinding': 1 if u['mobile'] else 0,
            'isWeiXinBinding': 1 if u['wxOpenId'] else 0, 'isQqBinding': 1 if u['qqOpenId'] else 0}


def new_user(**fields):
    uid = str(max(int(u['id']) for u in S.d['users']) + 1) if S.d['users'] else '10001'
    u = {'id': uid, 'name': '用户' + uid, 'mobile': '', 'pic': 'avatar_default', 'wxOpenId': '',
         'qqOpenId': '', 'vip': 0, 'vipTime': '', 'collect': [], 'watch': [], 'curriculum': [],
         'fmWatch': []}
    u.update(fields)
    S.d['users'].append(u)
    return u


def sign_in(field, value):
    """Signs in the user whose field holds value, made first if there is none; issues a token."""
    u = first(S.d['users'], value, field) or new_user(**{field: value})
    t = secrets.token_hex(16)
    S.tokens[t] = u['id']
    return ok(user_json(u, t), '登录成功')


def type_title(types, tid):
    t = first(types, tid)
    return t['title'] if t else ''


def hli(i, u):
    """HomeListItemBean for a case (article) or a video."""
    likers = S.likes.get(i['id'], set())
    video = i['id'] in S.videos
    types = S.d['videoTypes'] if video else S.d['caseTypes']
    return {'id': i['id'], 'title': i['title'], 'author': i['author'], 'picUrl': img(i['pic']),
            'type': type_title(types, i['typeId']),
            'videoLink': API + 'video/' + i['id'] + '.mp4' if video else '',
            'like': i['like'] + len(likers), 'likeStatus': 1 if u and u['id'] in likers else 0,
            'showVip': i['showVip']}


def card(i):
    """An FM or a course, as FMItemBean and CousersListBean read it."""
    return {'id': i['id'], 'title': i['title'], 'author': i['author'], 'bannerUrl': img(i['pic'])}


def trial(t):
    return {'id': t['id'], 'title': t['title'], 'bannerUrl': img(t['pic']), 'number': t['number'],
            'showVip': t['showVip']}


def banners():
    return [{'type': b['type'], 'value': b['value'], 'url': b['url'], 'picUrl': img(b['pic'])}
            for b in S.d['banners']]


def excellence_fms():
    return [card(f) for f in S.d['fms'] if f['excellence']][:6]


def question(q, u):
    own = u is not None and q['userId'] == u['id']
    return {'id': q['id'], 'problem': q['problem'], 'likeCount': q['likeCount'],
            'typeName': type_title(S.d['questionTimes'], q['typeId']),
            'membersCanWatch': q['membersCanWatch'],
            'answer': q['answer'] if own or not q['membersCanWatch'] else ''}


def picture(i, key):
    return {key: img(i['pic']), 'content': i['content']}


# ---------------------------------------------------------------- api.example: content

def home(p):
    """index, index/info: everything the home feeds read."""
    u, d = current_user(p, False), S.d
    cases = d['cases']
    return ok({
        'linkInfo': {'linkWechat': d['linkWechat']},
        'paySuccessMessage': d['paySuccessMessage'],
        'banners': banners(),
        'trials': [trial(t) for t in d['trials'][:6]],
        'articleExcellences': [hli(c, u) for c in cases if c['kind'] == 1 and c['excellence']],
        'excellences': [hli(c, u) for c in cases if c['excellence']],
        'cases': [hli(c, u) for c in cases if c['kind'] == 0][:5],
        'videos': [hli(v, u) for v in d['videos'][:7]],
        'loveTypes': [{'url': img(t['pic'])} for t in d['loveTypes']],
        'youAskIAnswers': [question(q, u) for q in d['questions'][:3]],
        'recommendFms': [card(f) for f in d['fms'] if f['recommend']],
        'excellenceFms': excellence_fms(),
        'version': d['version'],
        'wordInfo': {'categorys': d['wordCategories']},
    })


def question_time(p):
    return ok([dict(id=t['id'], title=t['title'], remark=t['remark'], position=i)
               for i, t in enumerate(S.d['questionTimes'][:5])])


def my_questions(p):
    u = current_user(p)
    return ok([question(q, u) for q in paged([q for q in S.d['questions'] if q['userId'] == u['id']], p)])


def feed(key, show):
    """case, video, youaskianswer/list: one page of the items, of one type when typeId is given."""
    def handler(p):
        u = current_user(p, False)
        return ok([show(i, u) for i in paged(by_type(S.d[key], p), p)])
    return handler


def case_prefer(p):
    u, kind = current_user(p, False), p.get('type', '1')
    return ok([hli(c, u) for c in paged([c for c in S.d['cases'] if str(c['kind']) == kind], p)])


def video_like(p):
    u = current_user(p)
    i = find(S.d['cases'] + S.d['videos'], p.get('id'), '内容')
    likers = S.likes.setdefault(i['id'], set())
    if u['id'] in likers:
        likers.discard(u['id'])
        message = '已取消点赞'
    else:
        likers.add(u['id'])
        message = '点赞成功'
    return ok(None, message)


def word_page(p):
    return ok({'banners': banners(), 'categorys': S.d['wordCategories']})


def word_list(p):
    words, key, tid = S.d['words'], (p.get('keyword') or '').strip(), p.get('typeId')
    if tid:
        ids = {tid} | {c['id'] for g in S.d['wordCategories'] if g['id'] == tid for c in g['childs']}
        words = [w for w in words if w['typeId'] in ids]
    if key:
        words = [w for w in words if key in w['title'] or key in w['content']]
    if key and num(p, 'pageNum', 1) == 1:  # a new search counts towards word/hot
        hot = S.d['hotWords']
        hot[key] = hot.get(key, 0) + 1
    return ok([{'id': w['id'], 'title': w['title'], 'content': w['content']} for w in paged(words, p)])


def word_hot(p):
    hot = S.d['hotWords']
    return ok([{'title': w} for w in sorted(hot, key=hot.get, reverse=True)])


def fm_index(p):
    d = S.d
    return ok({'banners': banners(), 'excellenceFms': excellence_fms(),
               'types': [{'id': t['id'], 'title': t['title'],
                          'fms': [card(f) for f in d['fms'] if f['typeId'] == t['id']][:3]}
                         for t in d['fmTypes']]})


def fm_filter(fms, p):
    fms = by_type(fms, p)
    if p.get('excellence') == '1':
        fms = [f for f in fms if f['excellence']]
    return ok([card(f) for f in paged(fms, p)])


def fm_detail(p):
    f = find(S.d['fms'], p.get('id'), '节目')
    u = current_user(p, False)
    if u:  # listening history for user/fm/watch
        u['fmWatch'] = [f['id']] + [i for i in u['fmWatch'] if i != f['id']]
    return ok(dict(card(f), audioUrl=API + 'audio/' + f['audio'] + '.wav'))


def feedback_save(p):
    u = current_user(p)
    content = (p.get('content') or '').strip()
    if not content:
        raise Refuse(400, '请填写反馈内容')
    S.feedback.append({'userId': u['id'], 'title': (p.get('title') or '').strip(),
                       'content': content, 'time': time.strftime('%Y-%m-%d %H:%M:%S')})
    return ok(None, '提交成功，感谢反馈')


# ---------------------------------------------------------------- api.example: users

def user_info(p):
    return ok(user_json(current_user(p)))


def logout(p):
    current_user(p)
    S.tokens.pop(p['token'], None)
    return ok(None, '已退出登录')


def delete_user(p):
    u = current_user(p)
    S.d['users'].remove(u)
    for t in [t for t, uid in S.tokens.items() if uid == u['id']]:
        del S.tokens[t]
    return ok(None, '账号已注销')


def edit_detail(p):
    u = current_user(p)
    f = next((v for v in p.values() if isinstance(v, tuple) and v[1]), None)  # the file part
    if f is None:
        raise Refuse(400, '请选择图片')
    ext = os.path.splitext(f[0])[1].lower() or '.jpg'
    n = sum(1 for k in S.files if k.startswith('img/upload/' + u['id'] + '-')) + 1
    key = 'upload/%s-%d%s' % (u['id'], n, ext)
    S.files['img/' + key] = ({'.png': 'image/png', '.gif': 'image/gif'}.get(ext, 'image/jpeg'), f[1])
    u['pic'] = key
    return ok(None, '修改成功')


def open_id(p, label):
    """The openId of a WeChat or QQ authorisation; refused without it or its access token."""
    if not p.get('openId') or not p.get('accessToken'):
        raise Refuse(400, label + '授权失败')
    return p['openId']


def bind(field, label):
    def handler(p):
        u, oid = current_user(p), open_id(p, label)
        if first(S.d['users'], oid, field) not in (None, u):
            raise Refuse(400, '该%s已绑定其他账号' % label)
        u[field] = oid
        return ok(None, '绑定成功')
    return handler


def social_login(field, label):
    return lambda p: sign_in(field, open_id(p, label))


def sms_code(p):
    phone = p.get('phone') or ''
    if not re.fullmatch(r'1\d{10}', phone):
        raise Refuse(400, '手机号格式不正确')
    code = '%06d' % secrets.randbelow(1000000)
    S.sms[phone] = (code, p.get('uniqueCode') or '', time.time())
    print('sms to %s: %s' % (phone, code), file=sys.stderr, flush=True)
    return ok(None, '验证码已发送')


def sms_login(p):
    phone, unique = p.get('phone') or '', p.get('uniqueCode') or ''
    sent = S.sms.get(phone)
    if (sent is None or sent[0] != p.get('code') or time.time() - sent[2] > 300
            or (sent[1] and unique and sent[1] != unique)):
        raise Refuse(400, '验证码错误或已过期')
    del S.sms[phone]
    return sign_in('mobile', phone)


def user_items(key, kinds, show):
    """user/collect, user/watch, user/curriculum: a page of the ids in the user's list `key`."""
    def handler(p):
        u = current_user(p)
        items = {i['id']: i for k in kinds for i in S.d[k]}
        return ok([show(items[i], u) for i in paged(u[key], p) if i in items])
    return handler


def my_fms(p):
    u = current_user(p)
    fms = [f for i in u['fmWatch'] for f in S.d['fms'] if f['id'] == i]
    return fm_filter(fms, p)


# ---------------------------------------------------------------- api.example: rights and payment

def activation_code(p):
    current_user(p)
    raise Refuse(403, '激活码无效')


def word_check(p):
    current_user(p)
    raise Refuse(403, '激活码无效' if p.get('code') else '未开通')


def words_switch(p):
    return ok({'words': '0', 'switch': S.d['wordsSwitch']})


def table(key):
    """The data's list `key` as it stands (type tabs, plans)."""
    return lambda p: ok(S.d[key])


def signed(f):
    """f with a sign: the md5 of its fields in order and the server's key."""
    plain = '&'.join('%s=%s' % kv for kv in sorted(f.items())) + '&key=' + S.sign_key
    return dict(f, sign=hashlib.md5(plain.encode()).hexdigest().upper())


def create_payment(p):
    u = current_user(p)
    item = first(S.d['rights'] + S.d['wordRights'], p.get('id'))
    if item is None:
        raise Refuse(400, '商品不存在')
    pay_type = p.get('payType')
    if pay_type not in ('1', '2'):
        raise Refuse(400, '不支持的支付方式')
    no = time.strftime('%Y%m%d%H%M%S') + '%04d' % (len(S.orders) + 1)
    S.orders.append({'orderNo': no, 'userId': u['id'], 'itemId': item['id'], 'price': item['price'],
                     'orderType': p.get('orderType'), 'payType': pay_type,
                     'channel': p.get('channelName'), 'paid': False})
    pay = S.d['payment']
    if pay_type == '1':
        f = signed({'appid': pay['wxAppId'], 'partnerid': pay['wxPartnerId'],
                    'prepayid': 'wx' + no + secrets.token_hex(4), 'package': 'Sign=WXPay',
                    'noncestr': secrets.token_hex(16), 'timestamp': str(int(time.time()))})
        return ok(json.dumps(f), '下单成功')
    biz = json.dumps({'out_trade_no': no, 'total_amount': '%.2f' % item['price'],
                      'subject': item['title'], 'product_code': 'QUICK_MSECURITY_PAY'},
                     ensure_ascii=False, separators=(',', ':'))
    f = signed({'app_id': pay['alipayAppId'], 'biz_content': biz, 'charset': 'utf-8',
                'method': 'alipay.trade.app.pay', 'sign_type': 'MD5',
                'timestamp': time.strftime('%Y-%m-%d %H:%M:%S'), 'version': '1.0'})
    return ok(urllib.parse.urlencode(sorted(f.items()), quote_via=urllib.parse.quote), '下单成功')


ROUTES = {
    'index': home,
    'index/info': home,
    'youaskianswer/time': question_time,
    'youaskianswer/my/question': my_questions,
    'youaskianswer/list': feed('questions', question),
    'case/classify': table('caseTypes'),
    'case': feed('cases', hli),
    'case/prefer': case_prefer,
    'video/classify': table('videoTypes'),
    'video': feed('videos', hli),
    'video/like': video_like,
    'trial/list': lambda p: ok([trial(t) for t in paged(S.d['trials'], p)]),
    'cheats': lambda p: ok(paged(S.d['cheats'], p)),
    'word': word_page,
    'word/list': word_list,
    'word/hot': word_hot,
    'word/check': word_check,
    'couplesPic/allType': table('avatarTypes'),
    'couplesPic/getByType': lambda p: ok([picture(a, 'imageUrl')
                                          for a in by_type(S.d['avatars'], p, 'type')]),
    'couplesPic/getWallpaper': lambda p: ok([picture(w, 'imgUrl') for w in paged(S.d['wallpapers'], p)]),
    'display/surface/type': table('surfaceTypes'),
    'display/surface/list': lambda p: ok([picture(s, 'imgUrl')
                                          for s in paged(by_type(S.d['surfaces'], p), p)]),
    'curriculum/classify': table('courseTypes'),
    'curriculum/type': lambda p: ok([card(c) for c in paged(by_type(S.d['courses'], p), p)]),
    'fm/index': fm_index,
    'fm/list': lambda p: fm_filter(S.d['fms'], p),
    'fm/detail': fm_detail,
    'feedback/save': feedback_save,
    'user/info': user_info,
    'user/login/out': logout,
    'user/login/del': delete_user,
    'user/detail/edit': edit_detail,
    'user/bind/weixin': bind('wxOpenId', '微信'),
    'user/bind/qq': bind('qqOpenId', 'QQ'),
    'sms/check/code': sms_code,
    'user/sms/login': sms_login,
    'user/weixin/login': social_login('wxOpenId', '微信'),
    'user/qq/login': social_login('qqOpenId', 'QQ'),
    'user/collect': user_items('collect', ('cases', 'videos'), hli),
    'user/watch': user_items('watch', ('cases', 'videos'), hli),
    'user/curriculum': user_items('curriculum', ('courses',), lambda c, u: card(c)),
    'user/fm/watch': my_fms,
    'activationCode': activation_code,
    'rights/words/switch': words_switch,
    'rights/words/list': table('wordRights'),
    'rights/list': table('rights'),
    'payment/createPayment': create_payment,
}


# ---------------------------------------------------------------- HTML pages

def article_page(p):
    c = first(S.d['cases'] + S.d['videos'], p.get('id'))  # user/collect and user/watch list both
    return c and (c['title'], ['作者：' + c['author'], c.get('content', '')])


def trial_page(p):
    t = first(S.d['trials'], p.get('id'))
    return t and (t['title'], [t['content'], '已有 %s 人测过' % t['number']])


def question_page(p):
    q = first(S.d['questions'], p.get('id'))
    return q and (q['problem'], ['恋爱阶段：' + type_title(S.d['questionTimes'], q['typeId']),
                                 '解答：' + q['answer']])


def course_page(p):
    c = first(S.d['courses'], p.get('id'))
    return c and (c['title'], ['讲师：' + c['author'], c['content']])


PAGES = {
    'api/case/html/detail': article_page,
    'api/trial/goDetail': trial_page,
    'api/youaskianswer/detailPage': question_page,
    'api/curriculum/html/detail': course_page,
}


def page(path, p):
    """(title, lines) of the page at path: an item's detail page, else one of the data's pages."""
    if path in PAGES:
        return PAGES[path](p)
    doc = S.d['pages'].get(path)
    return doc and (doc['title'], doc['body'])


def html_page(title, lines):
    t = html.escape(title)
    body = ''.join('<p>%s</p>' % html.escape(line) for line in lines)
    return ('<!DOCTYPE html><html><head><meta charset="utf-8"><meta name="viewport" '
            'content="width=device-width,initial-scale=1"><title>%s</title></head>'
            '<body><h1>%s</h1>%s</body></html>' % (t, t, body)).encode('utf-8')


# ---------------------------------------------------------------- route.showapi.com

PERIODS = [('day', '今日', lambda d: d.isoformat()),
           ('tomorrow', '明日', lambda d: (d + datetime.timedelta(days=1)).isoformat()),
           ('week', '本周', lambda d: '%d-W%02d' % d.isocalendar()[:2]),
           ('month', '本月', lambda d: d.strftime('%Y-%m')),
           ('year', '今年', lambda d: d.strftime('%Y'))]


def fortune(sign, signs, period, label, key, prefix):
    h = int(hashlib.md5(('%s|%s|%s' % (sign['code'], period, key)).encode()).hexdigest(), 16)
    luck, others = S.d['luck'], [s for s in signs if s is not sign]

    def pick(items, shift):
        return items[(h >> shift) % len(items)]
    return {'summary_star': 1 + h % 9 / 2, 'work_star': 1 + (h >> 8) % 9 / 2,
            'love_star': 1 + (h >> 16) % 9 / 2, 'money_star': 1 + (h >> 24) % 9 / 2,
            'lucky_color': pick(luck['colors'], 32), 'lucky_direction': pick(luck['directions'], 40),
            'lucky_num': str((h >> 48) % 9 + 1), 'grxz': prefix + pick(others, 56)['name'],
            'love_txt': label + pick(luck['love'], 64),
            'general_txt': '%s%s%s，%s' % (label, prefix, sign['name'] + sign['trait'], pick(luck['general'], 72))}


def horoscope(signs, param, prefix):
    def handler(p):
        sign, today = first(S.d[signs], p.get(param), 'code'), datetime.date.today()
        if sign is None:
            return {'ret_code': -1, 'remark': '星座或生肖代码有误'}
        body = {param: sign['code']}
        for period, label, key in PERIODS:
            if period == 'day' or p.get('need' + period.capitalize()) == '1':
                body[period] = fortune(sign, S.d[signs], period, label, key(today), prefix)
        return body
    return handler


def showapi_page(items, p):
    return {'contentlist': paged(items, p)}


def love_lines(p):
    name = p.get('name') or '爱你'
    return {'result': showapi_page([{'content': t} for t in S.d['loveLines'] if name in t], p)}


def riddles(p):
    items = S.d['riddles'].get(p.get('typeId') or 'gxmy', [])
    return {'pb': showapi_page(items, p)}


SHOWAPI = {
    '872-1': horoscope('stars', 'star', ''),
    '2219-1': horoscope('zodiac', 'sx', '属'),
    '1646-1': love_lines,
    '151-4': riddles,
    '341-1': lambda p: showapi_page(S.d['jokes'], p),
}


# ---------------------------------------------------------------- HTTP plumbing

def parse_multipart(ctype, body):
    """The parts by name: text, or (file name, bytes) for a file."""
    msg = email.parser.BytesParser().parsebytes(b'Content-Type: ' + ctype.encode('latin-1') + b'\r\n\r\n' + body)
    params = {}
    for part in (msg.get_payload() if msg.is_multipart() else []):
        name = part.get_param('name', header='content-disposition')
        data = part.get_payload(decode=True) or b''
        if name:
            params[name] = (data.decode('utf-8', 'replace') if part.get_filename() is None
                            else (part.get_filename(), data))
    return params


def json_reply(obj):
    return 200, 'application/json; charset=utf-8', json.dumps(obj, ensure_ascii=False).encode('utf-8')


NOT_FOUND = (404, 'text/html; charset=utf-8', html_page('404', ['页面不存在']))


def route(tls, path, p):
    """https: the showapi calls. http (the three hosts share their paths): files, pages, JSON calls."""
    if tls:
        fn = SHOWAPI.get(path)
        if fn is None:
            return NOT_FOUND
        return json_reply({'showapi_res_code': 0, 'showapi_res_error': '',
                           'showapi_res_body': dict({'ret_code': 0}, **fn(p))})
    if path in S.files:
        return (200,) + S.files[path]
    doc = page(path, p)
    if doc:
        return 200, 'text/html; charset=utf-8', html_page(*doc)
    fn = ROUTES.get(path)
    if fn is None:
        return NOT_FOUND
    with S.lock:
        try:
            return json_reply(fn(p))
        except Refuse as e:
            return json_reply({'code': e.code, 'message': e.message})


class Handler(http.server.BaseHTTPRequestHandler):
    protocol_version = 'HTTP/1.1'

    def do_GET(self):
        url = urllib.parse.urlsplit(self.path)
        path = urllib.parse.unquote(url.path).strip('/')
        p = dict(urllib.parse.parse_qsl(url.query, keep_blank_values=True))
        size = int(self.headers.get('Content-Length') or 0)
        body = self.rfile.read(size) if size else b''
        ctype = self.headers.get('Content-Type') or ''
        if ctype.startswith('multipart/'):
            p.update(parse_multipart(ctype, body))
        elif body:
            p.update(urllib.parse.parse_qsl(body.decode('utf-8', 'replace'), keep_blank_values=True))
        try:
            status, ctype, data = route(self.server.tls, path, p)
        except Exception:
            traceback.print_exc()
            status, ctype, data = 500, 'text/plain; charset=utf-8', b'server error'
        self.send_response(status)
        self.send_header('Content-Type', ctype)
        self.send_header('Content-Length', str(len(data)))
        self.end_headers()
        self.wfile.write(data)

    do_POST = do_GET


def make_certificates(outdir):
    key, cert, store = (os.path.join(outdir, n) for n in ('key.pem', 'cert.pem', 'truststore.jks'))
    if os.path.exists(store):
        os.remove(store)
    subprocess.run(['openssl', 'req', '-x509', '-newkey', 'rsa:2048', '-nodes', '-keyout', key,
                    '-out', cert, '-days', '365', '-subj', '/CN=route.showapi.com',
                    '-addext', 'subjectAltName=DNS:route.showapi.com'],
                   check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    subprocess.run(['keytool', '-importcert', '-noprompt', '-alias', 'route.showapi.com',
                    '-file', cert, '-keystore', store, '-storetype', 'JKS', '-storepass', 'changeit'],
                   check=True, stdout=subprocess.DEVNULL, stderr=subprocess.DEVNULL)
    with open(os.path.join(outdir, 'hosts'), 'w') as f:
        f.write('127.0.0.1 api.example tools.example app.example route.showapi.com\n')
    return cert, key


def serve(port, tls, cert=None, key=None):
    httpd = http.server.ThreadingHTTPServer(('127.0.0.1', port), Handler)
    httpd.tls = tls
    if tls:
        ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
        ctx.load_cert_chain(cert, key)
        httpd.socket = ctx.wrap_socket(httpd.socket, server_side=True)
    threading.Thread(target=httpd.serve_forever, daemon=True).start()
    return httpd


def main():
    global S
    ap = argparse.ArgumentParser(description='Stand-in server for api.example and route.showapi.com')
    ap.add_argument('--dir', required=True, help='where key, certificate, truststore, hosts and ready go')
    ap.add_argument('--data', default=os.path.join(HERE, 'data.json'))
    args = ap.parse_args()
    os.makedirs(args.dir, exist_ok=True)
    ready = os.path.join(args.dir, 'ready')
    if os.path.exists(ready):
        os.remove(ready)
    with open(args.data, encoding='utf-8') as f:
        S = State(json.load(f))
    make_files()
    cert, key = make_certificates(args.dir)
    servers = [serve(80, False), serve(443, True, cert, key)]
    stop = threading.Event()
    signal.signal(signal.SIGTERM, lambda *a: stop.set())
    signal.signal(signal.SIGINT, lambda *a: stop.set())
    with open(ready, 'w') as f:
        f.write('%d\n' % os.getpid())
    print('stand-in server: http 127.0.0.1:80, https 127.0.0.1:443', file=sys.stderr, flush=True)
    while not stop.wait(1):
        pass
    for s in servers:
        s.shutdown()
        s.server_close()
    os.remove(ready)


if __name__ == '__main__':
    main()
