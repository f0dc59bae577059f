#!/usr/bin/env python3
"""Build step run by Maven in generate-sources.

Maven copies the library AARs to target/aar/main and target/aar/test but never puts an AAR on a
class path. This unpacks each AAR's classes.jar and libs/*.jar into target/classes (test-only AARs
into target/test-classes), then runs Debian's aapt over src/main/res and every AAR's res to make
the R classes (the app's and each library's) and target/resources.ap_, which Robolectric loads.
"""
import glob
import os
import re
import shutil
import subprocess
import zipfile

BASE = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
TARGET = os.path.join(BASE, 'target')
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack(kind, classes_dir, skip):
    names, res_dirs, packages = [], [], []
    for aar in sorted(glob.glob(os.path.join(TARGET, 'aar', kind, '*.aar'))):
        name = os.path.basename(aar)[:-len('.aar')]
        names.append(name)
        if name in skip:
            continue
        out = os.path.join(TARGET, 'aar-unpacked', name)
        shutil.rmtree(out, ignore_errors=True)
        with zipfile.ZipFile(aar) as z:
            z.extractall(out)
        # pullzoomview and ucrop carry a second manifest here, which aapt would read too
        shutil.rmtree(os.path.join(out, 'aapt'), ignore_errors=True)
        for jar in [os.path.join(out, 'classes.jar')] + glob.glob(os.path.join(out, 'libs', '*.jar')):
            if not os.path.exists(jar):
                continue
            with zipfile.ZipFile(jar) as z:
                for entry in z.namelist():
                    if not entry.startswith('META-INF') and not entry.endswith('/'):
                        z.extract(entry, classes_dir)
        res = os.path.join(out, 'res')
        if os.path.isdir(res) and os.listdir(res):
            res_dirs.append(res)
        with open(os.path.join(out, 'AndroidManifest.xml'), encoding='utf-8') as f:
            package = re.search(r'package="([^"]+)"', f.read()).group(1)
        if package not in packages:
            packages.append(package)
    return names, res_dirs, packages


def main():
    main_names, res_dirs, packages = unpack('main', os.path.join(TARGET, 'classes'), set())
    unpack('test', os.path.join(TARGET, 'test-classes'), set(main_names))
    r_dir = os.path.join(TARGET, 'generated-sources', 'r')
    os.makedirs(r_dir, exist_ok=True)
    command = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-crunch',
               '-M', os.path.join(BASE, 'src/main/AndroidManifest.xml'),
               '-I', FRAMEWORK,
               '-S', os.path.join(BASE, 'src/main/res')]
    for res in res_dirs:
        command += ['-S', res]
    command += ['-A', os.path.join(BASE, 'src/main/assets'),
                '-J', r_dir,
                '--extra-packages', ':'.join(packages),
                '-F', os.path.join(TARGET, 'resources.ap_')]
    subprocess.run(command, check=True)


if __name__ == '__main__':
    main()
