#!/usr/bin/env python3
"""Build step (pom.xml): points the class files of old AARs (material-calendarview, swipy, picasso)
at the androidx classes that replaced the support-library ones they were built against, by renaming
those class names in each class file's constant pool. usage: jetify.py DIR"""
import os
import struct
import sys

MAP = [(b"android/support/v4/view/ViewPager", b"androidx/viewpager/widget/ViewPager"),
       (b"android/support/v4/view/PagerAdapter", b"androidx/viewpager/widget/PagerAdapter"),
       (b"android/support/v4/util/SparseArrayCompat", b"androidx/collection/SparseArrayCompat"),
       (b"android/support/v4/view/ViewCompat", b"androidx/core/view/ViewCompat"),
       (b"android/support/v4/view/MotionEventCompat", b"androidx/core/view/MotionEventCompat"),
       (b"android/support/media/ExifInterface", b"androidx/exifinterface/media/ExifInterface")]
# bytes taken by each constant-pool entry after its tag (UTF8 entries are read by their length)
SIZES = {3: 4, 4: 4, 5: 8, 6: 8, 7: 2, 8: 2, 9: 4, 10: 4, 11: 4, 12: 4, 15: 3, 16: 2, 17: 4, 18: 4, 19: 2, 20: 2}


def fix(path):
    data = open(path, 'rb').read()
    if b'android/support/' not in data:
        return
    count = struct.unpack('>H', data[8:10])[0]
    out = bytearray(data[:10])
    i, k, changed = 10, 1, False
    while k < count:
        tag = data[i]
        if tag == 1:
            length = struct.unpack('>H', data[i + 1:i + 3])[0]
            text = data[i + 3:i + 3 + length]
            new = text
            for old, replacement in MAP:
                new = new.replace(old, replacement)
            changed |= new != text
            out += bytes([1]) + struct.pack('>H', len(new)) + new
            i += 3 + length
        else:
            out += data[i:i + 1 + SIZES[tag]]
            i += 1 + SIZES[tag]
            if tag in (5, 6):
                k += 1
        k += 1
    if changed:
        open(path, 'wb').write(bytes(out + data[i:]))


for root, _, files in os.walk(sys.argv[1]):
    for name in files:
        if name.endswith('.class'):
            fix(os.path.join(root, name))
