#!/usr/bin/env python3
"""Writes the sample disc: python3 mkdisc.py OUT XLET_JAR DISC_FILES

OUT gets BDMV/index.bdmv (first play and title 1: BD-J object 00000; title 2: 00001),
BDMV/BDJO/*.bdjo (autostart Xlet, initial class XletMain),
BDMV/JAR/00000.jar (the Xlet jar), the disc's own files from DISC_FILES, the fonts named by
BDMV/AUXDATA/dvb.fontindex, and the playlists of PLAYLISTS below (test pictures and tones made
with ffmpeg, clip info with EP maps, playlist marks, audio and subtitle stream entries).
"""
import json, os, shutil, struct, subprocess, sys

def u8(v): return struct.pack('>B', v)
def u16(v): return struct.pack('>H', v)
def u32(v): return struct.pack('>I', v)

# playlist number -> seconds (or the seconds of each play item), chapter marks (seconds into the
# playlist), audio languages, subtitle languages, angles of each play item
PLAYLISTS = {
    1: dict(secs=8, marks=[0], audio=['eng'], pg=[]),                  # menu background
    2: dict(secs=24, marks=[0, 3, 6, 9, 12, 15, 18, 21],               # main movie
            audio=['eng', 'fra', 'eng'], pg=['eng', 'fra']),
    3: dict(secs=6, marks=[0], audio=['eng', 'eng'], pg=[]),           # special features
    4: dict(secs=3, marks=[0], audio=['eng'], pg=[]),                  # warning cards
    5: dict(secs=3, marks=[0], audio=['eng'], pg=[]),
    6: dict(secs=3, marks=[0], audio=['fra'], pg=[]),                  # French dubbing credits
    7: dict(secs=4, marks=[0], audio=['eng'], pg=[]),                  # special features
    8: dict(secs=8, marks=[0, 4], audio=['eng', 'fra', 'eng'], pg=['eng', 'fra']),  # alternate cut
    9: dict(secs=6, marks=[0], audio=['eng'], pg=[]),                  # multi-angle menu
    10: dict(secs=8, marks=[0], audio=['eng'], pg=[], angles=3),       # multi-angle clip
    11: dict(items=[2, 4, 3, 3, 2], marks=[0, 2, 6, 9, 12], audio=['eng'], pg=[]),  # angle gallery:
                                                    # intro, menu loop, two items, exit
    12: dict(secs=12, marks=[0, 3, 6, 9], audio=['eng'], pg=[]),       # stills gallery: a still each 3 s
    13: dict(secs=12, marks=[0, 4, 8, 11], audio=['eng'], pg=[]),      # jukebox: three tracks by marks
    14: dict(items=[3] * 8, marks=[3 * k + s for k in range(8) for s in (0.5, 2.5)],  # evolution gallery:
             audio=['eng'], pg=[]),   # intro, gallery menu, transition, item A, detail menu, item B, A's related, help
    15: dict(items=[3, 3], marks=[0, 3], audio=['eng'], pg=[]),       # evolution gallery: play all
}

VIDEO_PID, AUDIO_PID, PG_PID = 0x1011, 0x1100, 0x1200
FONTS = [('00000.otf', '/usr/share/fonts/truetype/dejavu/DejaVuSans.ttf'),
         ('00001.otf', '/usr/share/fonts/truetype/dejavu/DejaVuSans-Bold.ttf')]

# --- index.bdmv and BD-J objects ---------------------------------------------------------------

def bdj_object(name):
    return u32(2 << 30) + u16(2 << 14) + name.encode() + b'\0'      # BD-J movie title (PSR 5 follows chapters)

def index_bdmv(titles):
    app_info = u32(34) + u8(0) + u8((6 << 4) | 2) + bytes(32)       # 1080p, 24 fps
    first_play = bdj_object(titles[0])
    top_menu = u32(1 << 30) + u16(0) + u16(0xffff) + u32(0)          # no top menu
    entries = b''.join(u32(2 << 30) + bdj_object(t)[4:] for t in titles)
    body = first_play + top_menu + u16(len(titles)) + entries
    return b'INDX0200' + u32(40 + len(app_info)) + u32(0) + bytes(24) + app_info + u32(len(body)) + body

def app_string(s):
    b = s.encode()
    return u8(len(b)) + b + (b'\0' if len(b) % 2 == 0 else b'')

def bdjo(initial_class, jar='00000'):
    terminal = b'*****' + u8(1 << 4) + bytes(4)                      # HAVi config 1 = 1920x1080
    cache = u8(1) + u8(0) + u8(1) + jar.encode() + b'*.*' + bytes(3) # the jar, any language
    playlists = u32(1 << 20)                                          # all playlists accessible
    profile = u8(1 << 4) + u8(0) + u16(1) + u8(1) + u8(0) + u8(0) + u8(0)
    app = (u8(1) + u8(1 << 4) + u32(0x7fff0001) + u16(0x4000)       # autostart; org id, app id
           + bytes(10) + profile + u8(255) + u8((3 << 6) | (3 << 4))
           + u16(0) + app_string('') + u16(0) + app_string(jar) + app_string('')
           + app_string(initial_class) + u8(0) + b'\0')
    apps = u8(1) + u8(0) + app
    body = (u32(len(terminal)) + terminal + u32(len(cache)) + cache + u32(len(playlists)) + playlists
            + u32(len(apps)) + apps + u32(0xffe00000) + u16(1) + b'.')
    return b'BDJO0200' + bytes(40) + body

# --- menu sounds (BDMV/AUXDATA/sound.bdmv: 16-bit mono 48 kHz LPCM) -----------------------------

SOUNDS = [(880, 0.08), (1320, 0.12), (220, 0.2)]                      # move, select, bad move

def sound_bdmv():
    import math
    samples = [b''.join(struct.pack('>h', int(8000 * math.sin(2 * math.pi * f * i / 48000)))
                        for i in range(int(secs * 48000))) for f, secs in SOUNDS]
    index, offset = b'', 0
    for data in samples:
        index += u8((1 << 4) | 1) + u8(1 << 6) + u32(offset) + u32(len(data))
        offset += len(data)
    table = u8(0) + u8(len(SOUNDS)) + index
    start = 40 + 4 + len(table)
    return b'BCLK0200' + u32(start) + u32(0) + bytes(24) + u32(len(table)) + table + b''.join(samples)

# --- clips ---------------------------------------------------------------------------------------

PICTURES = ['testsrc2', 'smptehdbars', 'rgbtestsrc']                # angle 1, 2, 3

def make_clip(path, secs, audio, angle=0):
    cmd = ['ffmpeg', '-v', 'error', '-y', '-f', 'lavfi',
           '-i', '%s=size=1920x1080:rate=24000/1001:duration=%d' % (PICTURES[angle], secs)]
    for i in range(len(audio)):
        cmd += ['-f', 'lavfi', '-i', 'sine=frequency=%d:sample_rate=48000:duration=%d' % (440 * (i + 1), secs)]
    cmd += ['-map', '0:v', '-streamid', '0:%d' % VIDEO_PID]
    for i in range(len(audio)):
        cmd += ['-map', '%d:a' % (i + 1), '-streamid', '%d:%d' % (i + 1, AUDIO_PID + i)]
    cmd += ['-c:v', 'libx264', '-preset', 'ultrafast', '-b:v', '500k', '-g', '24', '-pix_fmt', 'yuv420p',
            '-c:a', 'ac3', '-b:a', '96k', '-f', 'mpegts', '-mpegts_m2ts_mode', '1',
            '-mpegts_pmt_start_pid', '0x100', '-mpegts_flags', '+pat_pmt_at_frames', path]
    subprocess.check_call(cmd)

def probe(path):
    j = json.loads(subprocess.check_output(['ffprobe', '-v', 'error', '-show_format', '-show_programs',
                                            '-of', 'json', path]))
    prog = j['programs'][0]
    start = float(j['format']['start_time'])
    return (int(prog['pmt_pid']), int(prog['pcr_pid']),
            int(round(start * 45000)), int(round((start + float(j['format']['duration'])) * 45000)))

def keyframes(path):
    """(source packet number, 90 kHz PTS) of each random access point of the video."""
    data = open(path, 'rb').read()
    points, last_pat = [], -10
    for spn in range(len(data) // 192):
        p = data[spn * 192 + 4: spn * 192 + 192]
        pid = ((p[1] & 0x1f) << 8) | p[2]
        if pid == 0:
            last_pat = spn
        if pid != VIDEO_PID or not p[1] & 0x40 or not p[3] & 0x20:
            continue
        if not (p[4] > 0 and p[5] & 0x40):
            continue
        h = p[5 + p[4]:]
        pts = ((h[9] >> 1) & 7) << 30 | h[10] << 22 | (h[11] >> 1) << 15 | h[12] << 7 | h[13] >> 1
        points.append((last_pat if spn - last_pat <= 4 else spn, pts))
    return points

def ep_map(points):
    coarse = b''.join(u32((i << 14) | ((pts >> 19) & 0x3fff)) + u32(spn) for i, (spn, pts) in enumerate(points))
    fine = b''.join(u32((1 << 28) | (((pts >> 9) & 0x7ff) << 17) | (spn & 0x1ffff)) for spn, pts in points)
    head = u8(0) + u8(1) + u16(VIDEO_PID) + ((1 << 34) | (len(points) << 18) | len(points)).to_bytes(6, 'big') + u32(14)
    body = u16(1) + head + u32(4 + len(coarse)) + coarse + fine
    return u32(len(body)) + body

def video_attr():
    return u8(0x1b) + u8((6 << 4) | 2) + bytes(3)                    # H.264 1080p 24 fps

def audio_attr(lang):
    return u8(0x81) + u8((3 << 4) | 1) + lang.encode()               # AC-3 stereo 48 kHz

def pg_attr(lang):
    return u8(0x90) + lang.encode()

def clpi(path, audio):
    pmt, pcr, t_in, t_out = probe(path)
    packets = os.path.getsize(path) // 192
    info = u16(0) + u8(1) + u8(1) + u32(0) + u32(48000000 // 8) + u32(packets) + bytes(128) + u16(0)
    info = u32(len(info)) + info
    seq = u8(0) + u8(1) + u32(0) + u8(1) + u8(0) + u16(pcr) + u32(0) + u32(t_in) + u32(t_out)
    seq = u32(len(seq)) + seq
    streams = [(VIDEO_PID, video_attr() + bytes(12))] + [(AUDIO_PID + i, audio_attr(l)) for i, l in enumerate(audio)]
    prog = u8(0) + u8(1) + u32(0) + u16(pmt) + u8(len(streams)) + u8(0)
    prog += b''.join(u16(pid) + u8(len(a)) + a for pid, a in streams)
    prog = u32(len(prog)) + prog
    cpi = ep_map(keyframes(path))
    at = 40 + len(info)
    hdr = b'HDMV0200' + u32(at) + u32(at + len(seq)) + u32(at + len(seq) + len(prog)) \
        + u32(at + len(seq) + len(prog) + len(cpi)) + u32(0) + bytes(12)
    return hdr + info + seq + prog + cpi + u32(0), t_in, t_out

def stream_entry(pid, attr):
    return u8(9) + u8(1) + u16(pid) + bytes(6) + u8(len(attr)) + attr

def mpls(items, spec):
    """items: per play item, the clip names of its angles and the clip's in and out times."""
    stn = (u16(0) + u8(1) + u8(len(spec['audio'])) + u8(len(spec['pg'])) + bytes(4) + bytes(5)
           + stream_entry(VIDEO_PID, video_attr())
           + b''.join(stream_entry(AUDIO_PID + i, audio_attr(l)) for i, l in enumerate(spec['audio']))
           + b''.join(stream_entry(PG_PID + i, pg_attr(l)) for i, l in enumerate(spec['pg'])))
    stn = u16(len(stn)) + stn
    body = b''
    for clips, t_in, t_out in items:
        angles = b''
        if len(clips) > 1:                                          # multi-angle play item
            angles = u8(len(clips)) + u8(0) + b''.join(c.encode() + b'M2TS' + u8(0) for c in clips[1:])
        item = (clips[0].encode() + b'M2TS' + u16((len(clips) > 1) << 4 | 1) + u8(0) + u32(t_in) + u32(t_out)
                + bytes(8) + u8(0) + u8(0) + u16(0) + angles + stn)
        body += u16(len(item)) + item
    body = u16(0) + u16(len(items)) + u16(0) + body
    body = u32(len(body)) + body
    marks = b''
    for m in spec['marks']:                                         # seconds into the playlist
        i = 0
        while i + 1 < len(items) and m >= sum(spec['items'][:i + 1]):
            i += 1
        marks += u8(0) + u8(1) + u16(i) + u32(items[i][1] + int((m - sum(spec['items'][:i])) * 45000)) + u16(0xffff) + u32(0)
    marks = u16(len(spec['marks'])) + marks
    marks = u32(len(marks)) + marks
    app = u8(0) + u8(1) + u16(0) + bytes(8) + u16(0x4000)
    app = u32(len(app)) + app
    return b'MPLS0200' + u32(40 + len(app)) + u32(40 + len(app) + len(body)) + u32(0) + bytes(20) + app + body + marks

# --- disc ----------------------------------------------------------------------------------------

def main(out, jar, files):
    bdmv = os.path.join(out, 'BDMV')
    if os.path.isdir(out):
        shutil.rmtree(out)
    shutil.copytree(os.path.join(files, 'BDMV'), bdmv)
    for d in ('BDJO', 'JAR', 'PLAYLIST', 'CLIPINF', 'STREAM', 'AUXDATA'):
        os.makedirs(os.path.join(bdmv, d), exist_ok=True)
    open(os.path.join(bdmv, 'index.bdmv'), 'wb').write(index_bdmv(['00000', '00001']))
    for title in ('00000', '00001'):                                # title 2 starts the Xlet anew
        open(os.path.join(bdmv, 'BDJO', title + '.bdjo'), 'wb').write(bdjo('XletMain'))
    shutil.copyfile(jar, os.path.join(bdmv, 'JAR', '00000.jar'))
    open(os.path.join(bdmv, 'AUXDATA', 'sound.bdmv'), 'wb').write(sound_bdmv())
    for name, font in FONTS:
        shutil.copyfile(font, os.path.join(bdmv, 'AUXDATA', name))
    clip = 0
    for number, spec in sorted(PLAYLISTS.items()):
        spec.setdefault('items', [spec.get('secs')])
        items = []
        for secs in spec['items']:
            names = []
            for angle in range(spec.get('angles', 1)):
                clip += 1
                names.append('%05d' % clip)
                m2ts = os.path.join(bdmv, 'STREAM', names[-1] + '.m2ts')
                make_clip(m2ts, secs, spec['audio'], angle)
                info, t_in, t_out = clpi(m2ts, spec['audio'])
                open(os.path.join(bdmv, 'CLIPINF', names[-1] + '.clpi'), 'wb').write(info)
            items.append((names, t_in, t_out))
        open(os.path.join(bdmv, 'PLAYLIST', '%05d.mpls' % number), 'wb').write(mpls(items, spec))

if __name__ == '__main__':
    main(*sys.argv[1:])
