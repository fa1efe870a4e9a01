#!/usr/bin/env python3
"""Makes the stand-in server's speak-and-learn content: the placeholder PocketSphinx
model zip, each game's sound and asset zips and the background images that ConversationWrapper
downloads, from stubs/server/data/speak-games.json. Run from the repo root."""
import io, json, struct, zipfile, zlib

BASE = 'stubs/server/content/Kids-App/AdvanceConversation/'


def png(rgb, size=8):
    raw = b''.join(b'\x00' + bytes(rgb) * size for _ in range(size))
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 2, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(raw)) + chunk(b'IEND', b''))


def layer(rgb, box, size=64):
    """A transparent square with one solid ellipse in box (left, top, right, bottom, in 0..1)."""
    rows = []
    for y in range(size):
        row = b''
        for x in range(size):
            cx, cy = (box[0] + box[2]) / 2 * size, (box[1] + box[3]) / 2 * size
            rx, ry = (box[2] - box[0]) / 2 * size, (box[3] - box[1]) / 2 * size
            inside = ((x + .5 - cx) / rx) ** 2 + ((y + .5 - cy) / ry) ** 2 <= 1
            row += bytes(rgb) + b'\xff' if inside else b'\x00\x00\x00\x00'
        rows.append(b'\x00' + row)
    chunk = lambda t, d: struct.pack('>I', len(d)) + t + d + struct.pack('>I', zlib.crc32(t + d))
    return (b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', size, size, 8, 6, 0, 0, 0))
            + chunk(b'IDAT', zlib.compress(b''.join(rows))) + chunk(b'IEND', b''))


# The avatar's layers (the file names of CAFragmentAvatar's built-in avatar data): colour and box.
SKIN, HAIR, DARK, RED, WHITE = (235, 190, 150), (90, 60, 40), (40, 40, 60), (200, 60, 70), (250, 250, 250)
LAYERS = {
    'avatar2_hair_background.png': (HAIR, (.2, .05, .8, .7)), 'avatar2_neck_new.png': (SKIN, (.4, .6, .6, .85)),
    'avatar2_kurta.png': ((60, 110, 200), (.15, .78, .85, 1.2)), 'avatar2_facecutout_base_copy_new.png': (SKIN, (.28, .15, .72, .72)),
    'avatar2_normal_chin_new.png': (SKIN, (.38, .6, .62, .74)), 'avatar2_aa_chin_new.png': (SKIN, (.38, .62, .62, .78)),
    'avatar2_chin_shadow_new.png': ((215, 170, 130), (.4, .68, .6, .74)), 'avatar2_nose.png': ((215, 160, 120), (.46, .4, .54, .52)),
    'avatar2_eye_socket.png': (WHITE, (.36, .34, .62, .42)), 'avatar2_eye_socket_widen.png': (WHITE, (.35, .32, .63, .44)),
    'avatar2_eye_white.png': (WHITE, (.37, .35, .61, .41)), 'avatar2_eyeballtemp.png': (DARK, (.1, .1, .9, .9)),
    'avatar2_closed_eyes.png': (DARK, (.37, .37, .61, .39)), 'avatar2_leftbrowtemp.png': (HAIR, (0, .3, 1, .7)),
    'avatar2_rightbrowtemp.png': (HAIR, (0, .3, 1, .7)), 'avatar2_frown.png': ((215, 160, 120), (.42, .28, .58, .31)),
    'avatar2_open_lips.png': (RED, (.42, .56, .58, .64)), 'avatar2_smile_lips.png': (RED, (.41, .57, .59, .61)),
    'avatar2_aa_lips.png': (RED, (.43, .55, .57, .66)), 'avatar2_openlips_cutout_inner_shadow.png': ((120, 30, 40), (.44, .58, .56, .62)),
    'avatar2_skin_around_lipstemp.png': (SKIN, (.4, .54, .6, .66)), 'avatar2_tonguetemp.png': ((230, 110, 120), (.46, .6, .54, .63)),
    'avatar2_bottom_teeth.png': (WHITE, (.45, .61, .55, .63)), 'avatar2_top_teeth.png': (WHITE, (.45, .57, .55, .59)),
    'avatar2_top_teeth_shadow.png': ((220, 220, 220), (.45, .58, .55, .6)), 'avatar2_hair_foreground_new.png': (HAIR, (.27, .1, .73, .3)),
}


def wav(ms=200, rate=8000):
    data = b'\x00\x00' * (rate * ms // 1000)
    return (b'RIFF' + struct.pack('<I', 36 + len(data)) + b'WAVEfmt ' + struct.pack('<IHHIIHH', 16, 1, 1, rate, rate * 2, 2, 16)
            + b'data' + struct.pack('<I', len(data)) + data)


def write_zip(path, files):
    buffer = io.BytesIO()
    with zipfile.ZipFile(buffer, 'w', zipfile.ZIP_DEFLATED) as z:
        folders = {name.rsplit('/', 1)[0] + '/' for name in files if '/' in name}
        for name in sorted(folders):
            z.writestr(zipfile.ZipInfo(name, (2020, 1, 1, 0, 0, 0)), b'')
        for name in sorted(files):
            info = zipfile.ZipInfo(name, (2020, 1, 1, 0, 0, 0))
            z.writestr(info, files[name], zipfile.ZIP_DEFLATED)
    open(path, 'wb').write(buffer.getvalue())


games = json.load(open('stubs/server/data/speak-games.json'))
# The speech model: placeholder model folders and the pronunciation dictionary of every word used.
words = {}
for game in games['conversations'].values():
    for word, phones in game.get('dictionary', []):
        words[word] = phones
dictionary = ''.join('%s\t%s\n' % (w, words[w]) for w in sorted(words)).encode()
model = {'dictionary.dic': dictionary, 'customDictionary.dic': dictionary}
for folder in ('acoustic_model', 'en-us-ptm'):
    for part in ('mdef', 'feat.params', 'means', 'variances'):
        model[folder + '/' + part] = b'placeholder ' + part.encode() + b'\n'
write_zip(BASE + 'pocketSphinx.zip', model)
import os
for sub in ('Mp3', 'OtherAssets', 'Background'):
    os.makedirs(BASE + sub, exist_ok=True)
for cid, game in games['conversations'].items():
    # A line's clips are names, or groups of names (the avatar conversation's walkthrough lines).
    clips = [f for line in game.get('FriendEnglishMessagesAudio', []) for f in line['filename']] + game.get('IncorrectAudios', [])
    sounds = [n for f in clips for n in (f if isinstance(f, list) else [f])] + game.get('MyEnglishMessagesAudio', [])
    write_zip(BASE + 'Mp3/%s.zip' % cid, {name: wav() for name in sounds})
    write_zip(BASE + 'OtherAssets/%s.zip' % cid, {"image1.png": png((90, 160, 220)), "background.png": png((200, 240, 200))})
    for key in ('background', 'my_background'):
        if game.get(key):
            open(BASE + 'Background/%s.png' % game[key], 'wb').write(png((250, 230, 160)))
os.makedirs(BASE + 'Avatar', exist_ok=True)
avatars = {game['avatar'] for game in games['conversations'].values() if game.get('friend_avatar_type') == '1'}
for name in sorted(avatars | {'AvatarLogo'} if avatars else []):
    write_zip(BASE + 'Avatar/%s.zip' % name, {f: layer(*LAYERS[f]) for f in LAYERS})
for cid, game in [(c, g) for c, g in games['phonic_blending'].items() if c not in games['conversations']]:
    write_zip(BASE + 'OtherAssets/%s.zip' % cid, {'background.png': png((200, 240, 200))})
