#!/usr/bin/env bash
# Installs what the build needs when it is missing (Debian's aapt and framework-res), then builds
# the app and runs its tests under Robolectric.
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  apt-get install -y -q aapt android-framework-res
fi
mvn -B -ntp verify "$@"
