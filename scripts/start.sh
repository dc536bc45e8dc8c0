#!/usr/bin/env bash
# The start: builds the app (installing aapt when missing, as scripts/test.sh does), then runs it
# under Robolectric as a phone and as a tablet with the stand-ins of stubs/host, printing each
# screen reached and saving its picture under target/start/.
# usage: bash scripts/start.sh [e-mail password]     (the seed account: demo@bradetro.test Demo-1234)
set -euo pipefail
cd "$(dirname "$0")/.."
if ! command -v aapt >/dev/null || [ ! -f /usr/share/android-framework-res/framework-res.apk ]; then
  apt-get update -q
  apt-get install -y -q aapt android-framework-res
fi
rm -rf target/start
mvn -B -ntp -q test-compile surefire:test@default-test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false \
  -Dstart.email="${1:-}" -Dstart.password="${2:-}" -Dstart.log="${START_LOG:-false}" -DtrimStackTrace=false
